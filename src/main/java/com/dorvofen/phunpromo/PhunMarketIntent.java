/*
 * Builds a VIEW intent that opens an app's page in the store through a market URI. The no-argument
 * constructor takes the app id from the config's provisioning.storeId. Without a config or that
 * key, it falls back to the details URI with no id. The String constructor uses its argument as
 * given.
 */
package com.dorvofen.phunpromo;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorvofen.phuncore.configmanager.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PhunMarketIntent extends Intent {
    public PhunMarketIntent() {
        super(Intent.ACTION_VIEW);
        ConfigManager configManager = ConfigManager.getConfigManager();

        if (configManager != null) {
            JSONObject jsonConfig = configManager.getJSONConfig();

            try {
                JSONObject provisioningJson = jsonConfig.getJSONObject("provisioning");
                String packageName = provisioningJson.getString("storeId");
                // The storeId value is appended after id= in the details URI.
                setData(Uri.parse("market://details?id=" + packageName));
            } catch (JSONException e) {
                setData(Uri.parse("market://details"));
                e.printStackTrace();
            }
        } else {
            setData(Uri.parse("market://details"));
            Log.e("CrossPromo", "PhunMarketIntent: ConfigManager is null");
        }
    }

    /**
     * Passing a fully qualified Market URL will override all other parameters.
     * 
     * @param marketUrl
     *            String representation of the Market Url. e.g.
     *            "market://details?id=com.example.app"
     */
    public PhunMarketIntent(String marketUrl) {
        super(Intent.ACTION_VIEW);
        setData(Uri.parse(marketUrl));
    }
}
