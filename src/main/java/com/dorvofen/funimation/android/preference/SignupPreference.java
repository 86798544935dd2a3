/*
 * Renders the signed-in user's profile links for shows, videos and alerts, each opening its own
 * settings activity, and hides the block for anonymous users. getView registers this preference as
 * a shared-preference listener on every bind. A change to "key_funimation_pref_changed"
 * unregisters it and calls notifyChanged, and the rebind that follows registers it again. Clicks
 * are dispatched by view id in onClick.
 */
package com.dorvofen.funimation.android.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.SettingsMyAlertsActivity;
import com.dorvofen.funimation.android.activity.SettingsMyShowsActivity;
import com.dorvofen.funimation.android.activity.SettingsMyVideosActivity;

public class SignupPreference extends Preference implements
		SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {

	private LinearLayout mLayoutMyProfile;
    private LinearLayout mLayoutSignup;
    private Button		 mButtonSignup;
    private TextView	 mTextViewMyShows;
    private TextView	 mTextViewMyVideos;
    private TextView     mTextViewMyAlerts;
	
	public SignupPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {

		// Views are looked up only when a new view is inflated; click handlers and visibility are
		// set on every call, and the listener is registered so a login or logout redraws the row.
		getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		if (convertView == null) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.preference_signup, parent, false);
			
			convertView = v;
			
			mLayoutMyProfile = (LinearLayout) v.findViewById(R.id.layoutMyProfile);
            mTextViewMyShows = (TextView) v.findViewById(R.id.textViewMyShows);
            mTextViewMyVideos = (TextView) v.findViewById(R.id.textViewMyVideos);
            mTextViewMyAlerts = (TextView) v.findViewById(R.id.textViewMyAlerts);
		}

        // Links get click listeners only while the user is signed in, since otherwise the whole
        // profile block is hidden.
        if (!FunimationApplication.getApi().getUser().isAnonymous()) {
            mLayoutMyProfile.setVisibility(View.VISIBLE);
            mTextViewMyShows.setOnClickListener(this);
            mTextViewMyVideos.setOnClickListener(this);
            mTextViewMyAlerts.setOnClickListener(this);
		} else {
            mLayoutMyProfile.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
		// The listener removes itself here, and the next getView call registers it again.
		if (key.equals("key_funimation_pref_changed")) {
			pref.unregisterOnSharedPreferenceChangeListener(this);
			notifyChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// The cast requires the preference's context to be an Activity.
		Activity activity = (Activity) this.getContext();
		
		// Each id starts its own activity, and a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.textViewMyShows:
            Intent intentMyShows = new Intent(activity, SettingsMyShowsActivity.class);
            activity.startActivity(intentMyShows);
            break;

		case R.id.textViewMyVideos:
			Intent intentMyVideos = new Intent(activity, SettingsMyVideosActivity.class);
			activity.startActivity(intentMyVideos);
			break;

        case R.id.textViewMyAlerts:
            Intent intentMyAlerts = new Intent(activity, SettingsMyAlertsActivity.class);
            activity.startActivity(intentMyAlerts);
            break;
		}

	}
}
