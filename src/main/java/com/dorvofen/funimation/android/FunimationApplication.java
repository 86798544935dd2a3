package com.dorvofen.funimation.android;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.util.NetworkUtil;
import com.dorvofen.funimation.android.util.alarms.ReminderManager;
import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.dorvofen.pocketshare.PocketShareSession;
import com.google.analytics.tracking.android.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process: the one FunimationAPI, the core prefs, the video filters that the settings screen
 * writes, the analytics session and tracker, and the push settings.
 */
public class FunimationApplication extends Application {

    public static final String CORE_PREFS = "Funimation_CORE";

    /** The push server, read from the settings in onCreate. */
    public static String PUSH_API_URL;

    private static FunimationApplication sInstance;
    private static Tracker sGaTracker;

    private PocketShareSession mPocketShareSession;

    /** Thrown when the remote configuration, or its role email, is not there. */
    public static class PRAISEConfigurationException extends Exception {
        public PRAISEConfigurationException(String message) {
            super(message);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        PUSH_API_URL = getString(R.string.push_api_url);
        NetworkUtil.init(this);
        ReminderManager.init(this);
        FunimationAPI.getInstance(this);
        sGaTracker = new Tracker();
        mPocketShareSession = new PocketShareSession(this);
        mPocketShareSession.open();
    }

    public static FunimationApplication getInstance() {
        return sInstance;
    }

    public static FunimationAPI getApi() {
        return FunimationAPI.getInstance(sInstance);
    }

    /** This build is the free app. */
    public static boolean isPaidApp() {
        return false;
    }

    public static Tracker getGaTracker() {
        return sGaTracker;
    }

    /** The push registration token: none, as nothing in this build registers with a push service. */
    public static String getPushToken() {
        return null;
    }

    public static String getPushEmail() {
        return getApi().getUser().getEmail();
    }

    /** HLS streams play from Android 4.0 on. */
    public static boolean doesDeviceSupportHLS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public SharedPreferences getCorePrefs() {
        return getSharedPreferences(CORE_PREFS, MODE_PRIVATE);
    }

    public PocketShareSession getPocketShareSession() {
        return mPocketShareSession;
    }

    /** The role email of the loaded remote configuration (provisioning.roleEmail). */
    public String getConfigurationRoleEmail() throws PRAISEConfigurationException {
        ConfigManager manager = ConfigManager.getConfigManager();
        JSONObject config = manager == null ? null : manager.getJSONConfig();
        if (config == null) {
            throw new PRAISEConfigurationException("The configuration is not loaded.");
        }
        try {
            return config.getJSONObject("provisioning").getString("roleEmail");
        } catch (JSONException e) {
            throw new PRAISEConfigurationException("The configuration has no role email.");
        }
    }

    public String getFilterVideosMaturity() {
        return getFilter("filter_rating");
    }

    public String getFilterVideosGenre() {
        return getFilter("filter_genre");
    }

    public String getFilterVideosLanguage() {
        return getFilter("filter_lang");
    }

    private String getFilter(String key) {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(key, "All");
    }
}
