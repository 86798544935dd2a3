/*
 * Renders the account row of the settings screen: a login or logout button, the signed-in
 * username, and, for non-paid builds, an upgrade link that opens the paid app's store page.
 * Tapping the button registers this preference as a shared-preference listener and opens the login
 * or logout screen. When "key_funimation_pref_changed" later changes, the listener unregisters
 * itself and calls notifyChanged, so the row is rebound with the current user state. getView also
 * removes the debug preference screen unless the package metadata names a development build.
 */
package com.dorvofen.funimation.android.preference;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.FunimationActivity;
import com.dorvofen.funimation.android.activity.FunimationLogoutActivity;
import com.dorvofen.funimation.android.activity.LoginActivity;
import com.dorvofen.libs.util.helpers.Log;

public class FunimationLoginPreference extends Preference implements
        SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    protected static final String TAG = "FunimationLoginPreference";
    private Button     mButtonFunimation;
    private TextView   mTextViewFunimationUsername;

    public FunimationLoginPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(View convertView, final ViewGroup parent) {

        // The upgrade handler is set only when a new view is inflated; the button label and the
        // username are bound on every call, so a view passed back in shows the current user.
        if (convertView == null) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.preference_funimation_login, parent, false);

            convertView = v;

            LinearLayout funimationUpgrade = (LinearLayout) v.findViewById(R.id.upgrade);
            mButtonFunimation = (Button) v.findViewById(R.id.buttonFunimationLogin);
            mTextViewFunimationUsername
                    = (TextView) v.findViewById(R.id.textViewFunimationUsername);

            mButtonFunimation.setOnClickListener(this);

            if (FunimationApplication.isPaidApp()) {
                funimationUpgrade.setVisibility(View.GONE);
            } else {
                funimationUpgrade.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        final Intent intent = new Intent(Intent.ACTION_VIEW);
                        String platform = "Android";
                        // Amazon devices get the Amazon store link and others get the default
                        // market link. platform is only used in the error toast.
                        if (FunimationActivity.isAmazonProduct(parent.getContext())) {
                            intent.setData(Uri.parse(
                                    getContext().getString(R.string.paid_market_link_amazon)
                            ));
                            platform = "Amazon";
                        } else {
                            intent.setData(Uri.parse(
                                    getContext().getString(R.string.paid_market_link)
                            ));
                        }

                        // If no installed app can handle the link, startActivity throws
                        // ActivityNotFoundException, and a long toast names the missing market
                        // instead.
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                           Toast.makeText(getContext(), "The "
                                   + platform + " Market is not installed.", Toast.LENGTH_LONG)
                                   .show();
                        }
                    }
                });
            }
        }

        // onClick makes the same anonymity check to choose between the logout and login screens,
        // so the button label matches what a tap opens.
        if (!FunimationApplication.getApi().getUser().isAnonymous()) {
            mTextViewFunimationUsername
                .setText(FunimationApplication.getApi().getUser().getName());
            mTextViewFunimationUsername.setVisibility(View.VISIBLE);
            mButtonFunimation.setText(R.string.button_logout);
        } else {
            mTextViewFunimationUsername.setVisibility(View.GONE);
            mButtonFunimation.setText(getContext().getString(R.string.button_login));
        }

        // Hide the debug preferences unless this is a development build
        try {
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(
                    getContext().getPackageName(), PackageManager.GET_META_DATA);
            // The comparison ignores case, so "Development" also keeps the debug screen, while any
            // other value removes it.
            if (!ai.metaData.getString(
                    "com.dorvofen.phuncore.DORVOFEN_RELEASE_TYPE" )
                    .equalsIgnoreCase("development")) {
                // Removal runs on every bind. After the first removal findPreference returns null,
                // so later binds leave the screen unchanged.
                PreferenceScreen corePrefs = (PreferenceScreen) this.getPreferenceManager()
                        .findPreference("core_preferences");
                PreferenceScreen debugPrefs = (PreferenceScreen) corePrefs
                        .findPreference("debug_preferences");
                if (debugPrefs != null) {
                    corePrefs.removePreference(debugPrefs);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the debug screen is left in place.
            e.printStackTrace();
        }
        return convertView;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        Log.d(TAG, "onSharedPreferenceChanged " + key);
        // Changes to other keys are logged only, and the listener stays registered.
        if (key.equals("key_funimation_pref_changed")) {
            pref.unregisterOnSharedPreferenceChangeListener(this);
            notifyChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires the preference's context to be an Activity.
        Activity activity = (Activity) this.getContext();

        // The listener is registered on each tap before the activity starts, so a later change to
        // the watched key reaches onSharedPreferenceChanged.
        this.getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);

        if (!FunimationApplication.getApi().getUser().isAnonymous()) {
            activity.startActivity(
                    new Intent(activity, FunimationLogoutActivity.class));
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }
}
