package com.dorvofen.phuncore.util;

import android.content.Intent;
import android.text.Html;
import android.util.Log;

import com.dorvofen.phuncore.configmanager.ConfigManager;
import com.dorvofen.phuncore.util.helpers.ConvertUtils;

import java.util.IllegalFormatException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an ACTION_SEND plain-text intent whose subject and body come from the arguments or, where
 * those are missing, from the app configuration.
 */
public class PhunShareIntent extends Intent {

	/**
	 * Uses the share text and store URL from the app configuration.
	 * 
	 * @see Intent#Intent()
	 */

	public PhunShareIntent() {
		this(null, null, null);
	}

	/**
	 * @param itemTitle
	 *            Name of entity to be shared
	 * @param itemSubTitle
	 *            Some text description of the entity to be shared
	 * @param storeUrl
	 *            If not specified or null, will use the one specified in
	 *            the app configuration
	 * @see Intent#Intent()
	 */

	public PhunShareIntent(final String itemTitle, final String itemSubTitle, final String storeUrl) {
		super();
		populateShareIntent(this, itemTitle, itemSubTitle, storeUrl);
	}

	/**
	 * @param intent
	 *            Any valid intent
	 * @param itemTitle
	 *            Name of entity to be shared
	 * @param itemSubTitle
	 *            Some text description of the entity to be shared
	 * @param storeUrl
	 *            If not specified or null, will use the one specified in
	 *            the app configuration
	 */

	public static void populateShareIntent(final Intent intent, final String itemTitle, final String itemSubTitle,
			final String storeUrl) {

		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/plain");

		// look for config data

		String appTitle = null;
		// A URL given by the caller takes precedence; the configured storeUrl is read only when
		// this is null.
		String appStoreUrl = storeUrl;

		String emailSubject = "";
		String emailBody = "";

		// look for share kit text
		final ConfigManager manager = ConfigManager.getConfigManager();
		if (manager != null && manager.getJSONConfig() != null) {

			final JSONObject json = manager.getJSONConfig();

			// get application information

			try {
				// If "information" or "name" is missing, appTitle stays null and the share text
				// below is still attempted.
				JSONObject object = json.getJSONObject("information");
				appTitle = object.getString("name");
				if (appStoreUrl == null) {
					appStoreUrl = object.getString("storeUrl");
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			try {

				// If either itemTitle or itemSubTitle is null,
				// Use the default email text specified in the config data

				if (itemTitle == null || itemSubTitle == null) {
					JSONObject sharekitObject = json.getJSONObject("sharekit");
					emailSubject = sharekitObject.getString("emailSubject");
					emailBody = ConvertUtils.cleanFromHtml(sharekitObject.getString("emailBody"));

					// The configured body is a format string whose first placeholder receives the
					// store URL.
					emailBody = String.format(emailBody, appStoreUrl);
					intent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(emailSubject).toString());
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emailBody).toString());
				} else {

					// Remove any html from the subject and body and use the
					// specified text paramters
					emailSubject = Html.fromHtml(itemTitle).toString();
					emailBody = Html.fromHtml(itemSubTitle).toString();

					emailBody = ConvertUtils.cleanFromHtml(emailBody);

					intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
					intent.putExtra(Intent.EXTRA_TEXT, emailBody);
				}

			} catch (JSONException | IllegalFormatException e) {
				// A missing sharekit key, or a body that is no valid format, falls back to the
				// generic text, using whatever title and URL were read above.
				putDefaultShareText(appTitle, appStoreUrl, intent);
				e.printStackTrace();
			}
		} else {
			Log.e("Praise", "PhunShareIntent: " + "ConfigManager or its config is null");
			// With a null title, putDefaultShareText ignores the URL, so this always yields the
			// generic text.
			putDefaultShareText(null, appStoreUrl, intent);
		}
	}

	/**
	 * Subject depends only on title; the URL appears in the body only when a title is also known.
	 */
	private static void putDefaultShareText(final String title, final String url, final Intent intent) {

		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, "Check out " + title);
		} else {
			intent.putExtra(Intent.EXTRA_SUBJECT, "Check out this app ");
		}

		if (title != null) {
			if (url != null) {
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("I found the Android app " + title
						+ " and wanted to share it with you." + "Check it out at: " + url));
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("I found the Android app " + title
						+ " and wanted to share it with you."));
			}
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("I found a great app and wanted to share it with you."));
		}
	}
}
