/*
 * Runs the API logout on a background thread, then toggles a boolean preference and closes the
 * screen. The home screen listens for that key and, on its next resume, reloads its banners for
 * the changed user.
 */
package com.dorvofen.funimation.android.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Logs the user out through the API, then flips "key_funimation_pref_changed" so the settings
 * rows redraw, and finishes.
 */
public class FunimationLogoutActivity extends FunimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // doInBackground runs off the main thread, so the logout request does not block the UI.
        // onPostExecute runs on the main thread only after it has returned.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                getApi().logout();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(FunimationLogoutActivity.this);
                // The stored value is inverted rather than set to true, so every logout is a real
                // change. Writing the same value again would not notify listeners such as the home
                // screen.
                pref.edit().putBoolean("key_funimation_pref_changed", !pref.getBoolean("key_funimation_pref_changed", false)).commit();
                finish();
            }
        }.execute();
    }
}
