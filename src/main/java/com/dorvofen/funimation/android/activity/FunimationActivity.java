package com.dorvofen.funimation.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.TypedValue;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.pocketshare.PocketShareSession;

/**
 * Base of the app's screens: the API, the analytics session, the core prefs and the network check.
 */
public abstract class FunimationActivity extends SherlockFragmentActivity {

    public FunimationAPI getApi() {
        return FunimationApplication.getApi();
    }

    public PocketShareSession getPocketShareSession() {
        return getFunimationApplication().getPocketShareSession();
    }

    public SharedPreferences getPrefs() {
        return getFunimationApplication().getCorePrefs();
    }

    private FunimationApplication getFunimationApplication() {
        return (FunimationApplication) getApplication();
    }

    /** True when a network is connected; otherwise the user is told so. */
    public boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
        }
        return connected;
    }

    public float getDPAsPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /** Amazon builds carry "amazon" in their package name. */
    public static boolean isAmazonProduct(Context context) {
        return context.getPackageName().contains("amazon");
    }
}
