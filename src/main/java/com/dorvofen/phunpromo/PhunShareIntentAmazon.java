/*
 * Fills an intent with a plain-text share message, created as a new PhunShareIntentAmazon or set
 * on an existing intent. The caller's subject and body win when both are given. Otherwise the
 * subject comes from the config's sharekit.emailSubject, and the body is the
 * advanced.amazonShareText format with the store URL put in. That URL defaults to
 * advanced.amazonMarketUrl. With no config, a missing section or any failure, handleException
 * writes fixed messages; info logs under TAG trace each path.
 */
package com.dorvofen.phunpromo;

import android.content.Intent;
import android.text.Html;
import android.util.Log;

import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.dorvofen.phuncore.util.helpers.ConvertUtils;

import java.util.IllegalFormatException;

import org.json.JSONException;
import org.json.JSONObject;

public class PhunShareIntentAmazon extends Intent {

    /**
     * Tag for the info logs; the null-config error logs under CrossPromo instead.
     */
    private static final String TAG = "PhunShareIntentAmazon";
    
    public PhunShareIntentAmazon() {
        // All arguments are null, so the message and the store URL come from the config.
        this(null, null, null);
    }

    public PhunShareIntentAmazon(String tSubject, String tBody, String storeUrl) {
        setPhunShareIntent(this, tSubject, tBody, storeUrl);
    }

    // Setting PhunShareIntent onto pre-created intent
    // If storeUrl passed in is null, the value in config
    // file will be used instead.
    public static void setPhunShareIntent(Intent intent, String tSubject, String tBody, String storeUrl) {
        Log.i(TAG, "setPhunShareIntent");
        // Set first so every path, the fallbacks included, yields a share intent.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        ConfigManager cm = ConfigManager.getConfigManager();

        String appName = null;

        if (cm != null) {
            JSONObject jsonConfig = cm.getJSONConfig();
            // Declared outside the try so the second block can test whether the advanced section
            // was read.
            JSONObject amazonJson = null;

            try {
                JSONObject infoJson = jsonConfig.getJSONObject("information");
                appName = infoJson.getString("name");
                // amazonJson is set only if both "information" lookups before it succeed.
                // Otherwise it stays null, and the block below uses the fallback text.
                amazonJson = jsonConfig.getJSONObject("advanced");

                // A caller's URL wins; the config one is read only when none was given.
                if (storeUrl == null) {
                    storeUrl = amazonJson.getString("amazonMarketUrl");
                }

                Log.i(TAG, "storeUrl: " + storeUrl);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {
                // Caller text is used even when the config lookups failed.
                if ((tSubject != null) && (tBody != null)) {
                    String subject = Html.fromHtml(tSubject).toString();
                    String body = ConvertUtils.cleanFromHtml(Html.fromHtml(tBody).toString());

                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                } else if (amazonJson == null) {
                    handleException(appName, storeUrl, intent);
                } else {
                    JSONObject socialKitJson = jsonConfig.getJSONObject("sharekit");
                    String subject = socialKitJson.getString("emailSubject");
                    String body = amazonJson.getString("amazonShareText");
                    // A template of Get it: %s with URL U gives Get it: U.
                    body = String.format(body, storeUrl);
                    Log.i(TAG, "body: " + body);
                    intent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(subject).toString());
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body).toString());
                }
            } catch (JSONException | IllegalFormatException e) {
                // A missing key, or a body that is no valid format, gives the fallback text.
                handleException(appName, storeUrl, intent);
                e.printStackTrace();
            }
        } else {
            Log.e("CrossPromo", "PhunShareIntent: ConfigManager is null");

            handleException(appName, storeUrl, intent);
        }
    }

    /**
     * Handles three cases: a name and URL give a message with the link, a name alone gives one
     * without it, and neither gives a generic message. The text extra is the styled result of
     * Html.fromHtml, not a plain String.
     */
    private static void handleException(String appName, String storeUrl, Intent intent) {
        Log.i(TAG, "handleException - appName: " + appName + ", storeUrl: " + storeUrl);

        if (appName != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, "Check out " + appName);
        } else {
            intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app ");
        }

        if (appName != null) {
            if (storeUrl != null) {
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        Html.fromHtml("I found the Android app " + appName
                                + " and wanted to share it with you." + "Check it out at: " + storeUrl));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT,
                        Html.fromHtml("I found the Android app " + appName + " and wanted to share it with you."));
            }
        } else {
            intent.putExtra(Intent.EXTRA_TEXT,
                    Html.fromHtml("I found a great app and wanted to share it with you."));
        }
    }

    private static String extractAndroidMarketplace(String text) {
        String result = null;
        if (text != null) {
            result = text.replaceAll("Android Marketplace", "Amazon Marketplace");
        }

        return result;
    }
    
}
