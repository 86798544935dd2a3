/*
 * Fetches the cross-promotion app list as a JSON array and turns each element into a MoreApp.
 * getAppListFromAPI gets the text from getJSONUrl, which ignores its url argument. It builds the
 * address from the config's crossPromotionsServer value and the SDK key, then fetches through
 * PhunCache. Both methods return null when there is no config, a key is missing or the text can't
 * be parsed, so callers must handle null apart from an empty list.
 */
package com.dorvofen.phunpromo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorvofen.phuncore.cache.PhunCache;
import com.dorvofen.phuncore.configmanager.ConfigManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParseAPIs {

    public ArrayList<MoreApp> getAppListFromAPI(String url, PackageManager pm, Context context) {
        ArrayList<MoreApp> moreAppList = new ArrayList<MoreApp>();

        String jsonString = getJSONUrl(url, pm, context);
        if (jsonString == null) {
            moreAppList = null;
        } else
        try {
            JSONArray jArray = new JSONArray(jsonString);

            String failedScreenShots = "";
            for (int x = 0, len = jArray.length(); x < len; x++) {

                MoreApp moreApp = new MoreApp();
                JSONObject jo = (JSONObject) jArray.get(x);

                // Tries keys from screenshot0 up to one less than the object's key count: an
                // object with 11 keys tries screenshot0 to screenshot10, and each missing one adds
                // a marker to the logged text.
                for (int i = 0; i < jo.length(); i++) {

                    try {
                        moreApp.addScreenshot(jo.get("screenshot" + i).toString());
                    } catch (JSONException e) {
                        failedScreenShots += " <screenshots" + i + ">";
                    }
                }

                if (!failedScreenShots.equals("")) {
                    Log.e("Praise-PhunPromo", "Cannot retreive JSON CrossPromo MoreApps screenshots:");
                    Log.e("Praise-PhunPromo", failedScreenShots);

                }

                // All of these keys are required; a missing one throws, and the catch below
                // discards the whole list, not just this app.
                moreApp.order = Integer.parseInt(jo.get("order").toString());
                moreApp.name = jo.get("name").toString();
                moreApp.company = jo.get("company").toString();
                moreApp.price = jo.get("price").toString();
                moreApp.description = jo.get("description").toString();
                moreApp.appPackage = jo.get("package").toString();
                moreApp.thumbnailUrl = jo.get("thumbnail").toString();
                moreApp.lastSynced = jo.get("last_synced").toString();
                moreApp.callUrl = jo.get("callURL").toString();

                // Entries keep their array order; the order field is stored but not used to sort.
                moreAppList.add(moreApp);
            }

        } catch (JSONException e) {
            Log.e("Praise-PhunPromo", "Cannot retreive JSON CrossPromo MoreApps. " + e.getMessage());
            moreAppList = null;
        }

        return moreAppList;
    }

    public String getJSONUrl(String url, PackageManager pm, Context context) {
        String ret = null;

        ConfigManager cm = ConfigManager.getConfigManager();
        if (cm != null) {
            JSONObject cmJO = cm.getJSONConfig();

            //get the url of the cross promotions server from the config file
            try {
                url = cmJO.getJSONObject("services").getString("crossPromotionsServer");
            } catch (JSONException e) {
                Log.e("Praise-PhunPromo", "Cannot retrieve JSON CrossPromo Services. <crossPromotionsServer>");
                return ret;
            }

            PhunCache cache = PhunCache.getCache(context);
            String sdkKey = cm.getSdkKey();
            // A server value S and a key K give the address S/?sdk=K.
            url = url + "/?sdk=" + sdkKey;
            ret = cache.phunCacheHttpGet(url);
        }

        return ret;
    }
}
