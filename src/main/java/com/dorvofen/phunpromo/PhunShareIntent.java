/*
 * Fills an intent with a plain-text share message, either as a new PhunShareIntent or on any
 * existing intent through the static setPhunShareIntent. The caller's subject and body are used
 * when both are given. Otherwise the subject and a body format come from the config's sharekit
 * section, with the store URL put into the body. With no config, or on any failure,
 * handleException writes fixed messages from whatever app name and store URL were found.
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

public class PhunShareIntent extends Intent {

    public PhunShareIntent() {
        // All arguments are null, so the message and the store URL come from the config.
        this(null, null, null);
    }

    public PhunShareIntent(String tSubject, String tBody, String storeUrl) {
        setPhunShareIntent(this, tSubject, tBody, storeUrl);
    }

    // Setting PhunShareIntent onto pre-created intent
    // If storeUrl passed in is null, the value in config
    // file will be used instead.
    public static void setPhunShareIntent(Intent intent, String tSubject, String tBody, String storeUrl) {
        // Action and type are set before anything can fail, so even the fallback path gives a
        // share intent.
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");

        ConfigManager cm = ConfigManager.getConfigManager();

        String appName = null;

        if (cm != null) {
            JSONObject jsonConfig = cm.getJSONConfig();

            try {
                JSONObject infoJson = jsonConfig.getJSONObject("information");
                appName = infoJson.getString("name");

                // A caller's URL wins; the config one is read only when none was given and the
                // name lookup above succeeded.
                if (storeUrl == null) {
                    storeUrl = infoJson.getString("storeUrl");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            try {
                if ((tSubject != null) && (tBody != null)) {
                    String subject = Html.fromHtml(tSubject).toString();
                    String body = ConvertUtils.cleanFromHtml(Html.fromHtml(tBody).toString());

                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                } else {
                    JSONObject sharekitObj = jsonConfig.getJSONObject("sharekit");
                    String subject = sharekitObj.getString("emailSubject");
                    String body = ConvertUtils.cleanFromHtml(sharekitObj.getString("emailBody"));
                    // The body is a format string whose %s takes the store URL; a template of Get
                    // it at %s with URL U gives Get it at U.
                    body = String.format(body, storeUrl);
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
     * Picks the subject and text from what is known: name and URL, name only, or neither. The text
     * extra is the styled result of Html.fromHtml, not a plain String.
     */
    private static void handleException(String appName, String storeUrl, Intent intent) {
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
}
