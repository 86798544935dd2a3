/*
 * Renders a settings row of debug details: the push token, which can be tapped to share it through
 * a chooser, the user's roles, the push server and role emails, and whether the device supports
 * HLS. Two toggles write the first_run and hls_disable flags to the app's core preferences through
 * onCheckedChanged, keyed by button id. getView inflates and looks up views only when no view is
 * passed in, and it refills every field on each call from the stored references.
 */
package com.dorvofen.funimation.android.preference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.models.FunimationUser;

public class DebugPreference extends Preference implements CompoundButton.OnCheckedChangeListener {

	private TextView mTextViewPushToken;
	private TextView mTextViewUserRole;
	private TextView mTextViewPushServer;
	private TextView mTextViewRoleEmail;
	private TextView mTextViewPraiseConfigRoleEmail;
	
	private ToggleButton mToggleButtonFirstRunMode;
	private ToggleButton mToggleButtonHLSEnabled;
	private TextView mTextViewHLSSupported;
	
	public DebugPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public View getView(View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.preference_debug, parent, false);
			
			convertView = v;
			
			mTextViewPushToken = (TextView) v.findViewById(R.id.textViewPushToken);
			mTextViewUserRole = (TextView) v
					.findViewById(R.id.textViewUserRole);
			mTextViewPushServer = (TextView) v.findViewById(R.id.textViewPushServer);
			mTextViewRoleEmail = (TextView) v.findViewById(R.id.textViewRoleEmail);
			mTextViewPraiseConfigRoleEmail = (TextView) v.findViewById(R.id.textViewPraiseConfigRoleEmail);
			
			mToggleButtonFirstRunMode = (ToggleButton) v.findViewById(R.id.toggleButtonFirstRunMode);
			mToggleButtonHLSEnabled = (ToggleButton) v.findViewById(R.id.toggleButtonHLS);
			mTextViewHLSSupported = (TextView) v.findViewById(R.id.textViewHLSSupported);
		}

		final String pushToken = FunimationApplication.getPushToken();
		mTextViewPushToken.setText(pushToken);
		// The token is captured as final, so sharing sends the value shown when the view was
		// bound. The click handler casts the preference's context to Activity, so it only works
		// when the context is an Activity.
		mTextViewPushToken.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Create the text message with a string
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.setType("text/plain");
				sendIntent.putExtra(Intent.EXTRA_TEXT, pushToken);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My FUNimation push token");
				// Create intent to show chooser
				Intent chooser = Intent.createChooser(sendIntent, "Share Push Token");

				((Activity)getContext()).startActivity(chooser);
				
			}
		});
		
		// Each role is prefixed with ", ", so roles ["admin", "user"] give ", admin, user". No
		// roles give an empty string.
		String userRoles = "";
		FunimationUser user = FunimationApplication.getApi().getUser();
		for (String role : user.getRoles()) {
			userRoles += ", " + role;
		}
		mTextViewUserRole.setText(userRoles);
		
		mTextViewPushServer.setText(FunimationApplication.PUSH_API_URL);
		mTextViewRoleEmail.setText(FunimationApplication.getPushEmail());
		
		// When getConfigurationRoleEmail throws PRAISEConfigurationException, the field shows "Not
		// found." and the stack trace is printed.
		try {
			mTextViewPraiseConfigRoleEmail.setText(((FunimationApplication)this.getContext().getApplicationContext()).getConfigurationRoleEmail());
		} catch (FunimationApplication.PRAISEConfigurationException e) {
			mTextViewPraiseConfigRoleEmail.setText("Not found.");
			e.printStackTrace();
		}
		
		// Both flags default to true when unset, so an empty preference store shows first-run on
		// and HLS off.
		boolean firstRun = FunimationApplication.getInstance().getCorePrefs().getBoolean("first_run", true);
        boolean forceHLSDisable = FunimationApplication.getInstance().getCorePrefs().getBoolean("hls_disable", true);

		// On a newly inflated view, the checked states are set before the listeners are attached,
		// so filling the toggles does not trigger preference writes.
		mToggleButtonFirstRunMode.setChecked(firstRun);
		// The HLS toggle shows the inverse of the stored hls_disable flag.
		mToggleButtonHLSEnabled.setChecked(!forceHLSDisable);
		mToggleButtonFirstRunMode.setOnCheckedChangeListener(this);
		mToggleButtonHLSEnabled.setOnCheckedChangeListener(this);

        if (FunimationApplication.doesDeviceSupportHLS()) {
            mTextViewHLSSupported.setText("(Device seems to support HLS.)");
        } else {
            mTextViewHLSSupported.setText("(Device DOES NOT seems to support HLS.)");
        }

		return convertView;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.toggleButtonFirstRunMode:
			// commit writes synchronously on the calling thread before returning.
			FunimationApplication.getInstance().getCorePrefs().edit().putBoolean("first_run", isChecked).commit();
			break;

        case R.id.toggleButtonHLS:
            // The value is stored inverted: checking the HLS toggle stores hls_disable=false.
            FunimationApplication.getInstance().getCorePrefs().edit().putBoolean("hls_disable", !isChecked).commit();
            break;
		}
	}
}
