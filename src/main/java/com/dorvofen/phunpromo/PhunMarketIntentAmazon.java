/*
 * Builds a VIEW intent that opens an app's page at the Amazon Appstore web address. The
 * no-argument constructor takes the package from the config's advanced.amazonPackageName. Without
 * a config or that key, it falls back to the store's home page. The String constructor uses its
 * argument as given.
 */
package com.dorvofen.phunpromo;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorvofen.phuncore.configmanager.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PhunMarketIntentAmazon extends Intent {
    public PhunMarketIntentAmazon() {
        super(Intent.ACTION_VIEW);
        ConfigManager configManager = ConfigManager.getConfigManager();

        if (configManager != null) {
            JSONObject jsonConfig = configManager.getJSONConfig();

            try {
                JSONObject advancedJson = jsonConfig.getJSONObject("advanced");
                String packageName = advancedJson.getString("amazonPackageName");
                // The package value is appended after p= in the address.
                setData(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
            } catch (JSONException e) {
                setData(Uri.parse("http://www.amazon.com"));
                e.printStackTrace();
            }
        } else {
            setData(Uri.parse("http://www.amazon.com"));
            Log.e("CrossPromo", "PhunMarketIntentAmazon: ConfigManager is null");
        }
    }

    /**
     * Passing a fully qualified Market URL will override all other parameters.
     * 
     * @param marketUrl
     *            String representation of the Market Url. e.g. "http://www.amazon.com/gp/mas/dl/android?p=com.example.app"
     */
    public PhunMarketIntentAmazon(String marketUrl) {
        super(Intent.ACTION_VIEW);
        setData(Uri.parse(marketUrl));
    }
    
}
