/*
 * Sends push-subscription requests to a configured HTTP endpoint and turns the XML reply into a
 * PushResponse. Each public action builds a query URL through buildURL from the shared device,
 * token and key fields, then hands it to send, which fetches the body and pulls out the text of
 * the code and message elements with a pull parser. One shared instance holds this state, and the
 * setters change the URL and tokens for every request built afterwards.
 */
package com.dorvofen.libs.util.push;

import android.util.Log;

import com.dorvofen.funimation.android.util.NetworkUtil;

import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PushSubscriptionHelper {

	private static final String TAG = "PushSubscriptionHelper";

	private static PushSubscriptionHelper instance = null;

	private final String CREATION_MESSAGE = "FunimationAlert";

	private String mDeviceID = "";
	private String mDeviceToken = "";
	private String mAccessKey = "";
	private String mSecretKey = "";
	private String mPushAPIURL = "";
	private String mMigrationOldToken = null;
	
	private PushSubscriptionHelper(String deviceID, String deviceToken, String accessKey, String secretKey, String pushAPIURL) {
		mDeviceID = deviceID;
		mDeviceToken = deviceToken;
		mAccessKey = accessKey;
		mSecretKey = secretKey;
		mPushAPIURL = pushAPIURL;

	}
	
	/**
	 * Only the first call's arguments are used; later calls return the existing instance with its
	 * fields unchanged, so the setters are the only way to change them. The null check is not
	 * synchronized.
	 */
	public static PushSubscriptionHelper getInstance(String deviceID, String deviceToken, String accessKey, String secretKey, String pushAPIURL) {

		if (instance == null) {
			instance = new PushSubscriptionHelper(deviceID, deviceToken, accessKey, secretKey, pushAPIURL);
		}
		return instance;
	}
	
	/**
	 * While this is non-null it replaces mDeviceToken in every URL that buildURL produces, until
	 * it is set back to null.
	 */
	public void setMigrationTokens(String oldToken) {
		mMigrationOldToken = oldToken;
	}

	public void setPushAPIURL(String url) {
		this.mPushAPIURL = url;
	}
	
	public void setDeviceToken(String token) {
		Log.d(TAG, "setDeviceToken: " + token);
		mDeviceToken = token;
	}

	public PushResponse createEvent(String applicationEventName) {

		String requestStr = buildURL("createEvent", applicationEventName, "message=" + CREATION_MESSAGE);
		return send(requestStr);
	}

	public PushResponse subscribe(String applicationEventName) {

		String requestStr = buildURL("subscribe", applicationEventName, "isPremium=false");
		return send(requestStr);
	}

	public PushResponse unsubscribe(String applicationEventName) {

		String requestStr = buildURL("unsubscribe", applicationEventName, null);
		return send(requestStr);
	}

	public PushResponse batchUnsubscribe(List<String> applicationEventNames) {

		// The comma-joined names go in one request, so the whole batch gets one shared
		// PushResponse.
		String requestStr = buildURL("unsubscribe", buildApplicationEventNamesString(applicationEventNames), null);
		return send(requestStr);
	}

	public PushResponse batchSubscribe(List<String> applicationEventNames) {

		String applicationEventNamesStr = buildApplicationEventNamesString(applicationEventNames);
		String requestStr = buildURL("subscribe", applicationEventNamesStr, "isPremium=false");
		return send(requestStr);
	}

	/**
	 * Joins the names with commas and no spaces, so ["a","b","c"] gives "a,b,c". An empty list
	 * gives "", and a null list throws NullPointerException.
	 */
	private String buildApplicationEventNamesString(List<String> applicationEventNames) {
		StringBuilder applicationEventNamesStr = new StringBuilder();
		int i = 0;
		for (String applicationEventName : applicationEventNames) {
			if (i > 0) {
				applicationEventNamesStr.append(",");
			}
			applicationEventNamesStr.append(applicationEventName);
			i++;
		}
		return applicationEventNamesStr.toString();
	}
	
	/**
	 * Parameters come in a fixed order: action, the optional pair, deviceId,
	 * applicationEventNames, deviceType, deviceToken, accessKey, secretKey. For example, mode
	 * "unsubscribe", event "news" and a null optional give
	 * base?action=unsubscribe&deviceId=...&applicationEventNames=news&deviceType=Android&... No
	 * value is URL-encoded.
	 */
	private String buildURL(String mode, String applicationEventName, String optional) {
		StringBuilder sb = new StringBuilder();
		sb.append(mPushAPIURL);
		sb.append("?action=");
		sb.append(mode);
		if (optional != null) {
			sb.append("&");
			sb.append(optional);
		}

		String deviceToken = this.mDeviceToken;
		if (mMigrationOldToken != null) {
			deviceToken = mMigrationOldToken;
		}
		
		sb.append("&deviceId=");
		sb.append(mDeviceID);
		sb.append("&applicationEventNames=");
		sb.append(applicationEventName);
		sb.append("&deviceType=Android");
		sb.append("&deviceToken=");
		sb.append(deviceToken);
		sb.append("&accessKey=");
		sb.append(mAccessKey);
		sb.append("&secretKey=");
		// log the url without the secret key
		Log.d(TAG, sb.toString() + "***");
		sb.append(mSecretKey);

		return sb.toString();
	}
	
	/**
	 * Returns a new PushResponse whose fields stay at their defaults if the fetch yields null or
	 * an IOException, URISyntaxException or XmlPullParserException is caught. Fields set before a
	 * parse error are kept.
	 */
	private PushResponse send(String urlString) {
		PushResponse response = new PushResponse();
		try {
			String xmlString = NetworkUtil.getStringFromUrl(urlString, false);
			// null when the server answered 404 or without a body
			if (xmlString == null) {
				return response;
			}

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(xmlString));
			int eventType = xpp.getEventType();
			// These flags record whether the parser is inside a code or a message element, so that
			// each TEXT event goes to the matching setter. Tag names are compared without regard
			// to case.
			boolean responseCode = false;
			boolean messageTag = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
					System.out.println("Start document");
				} else if (eventType == XmlPullParser.START_TAG) {
					Log.d(TAG, "start: " + xpp.getName());
					if (xpp.getName().equalsIgnoreCase("code")) {
						responseCode = true;
					} else if (xpp.getName().equalsIgnoreCase("message")) {
						messageTag = true;
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xpp.getName().equalsIgnoreCase("code")) {
						responseCode = false;
					} else if (xpp.getName().equalsIgnoreCase("message")) {
						messageTag = false;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					System.out.println("Text " + xpp.getText()); 
					if (responseCode) {
						// The code text must be a plain integer. Otherwise Integer.parseInt throws
						// NumberFormatException, which none of the catch blocks below handle.
						response.setCode(Integer.parseInt(xpp.getText()));
					} else if (messageTag) {
						response.setMessage(xpp.getText());
					}
				}
				eventType = xpp.next();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		return response;
	}
	
}
