package com.dorvofen.funimation.android.util;

import android.content.Context;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.FunimationVideo;

public class GoogleAnalyticsHelper {
	
	private static String EVENT_CATEGORY = "MobileTablet";
	private static String EVENT_ACTION = "MobileTablet-firstplay";
	
	private static String ANDROID_MOBILE_PAID = "AndroidMobilePaid";
	private static String ANDROID_MOBILE_FREE = "AndroidMobileFree";
	
	private static String ANDROID_TABLET_PAID = "AndroidTabletPaid";
	private static String ANDROID_TABLET_FREE = "AndroidTabletFree";
	
	private static String KINDLE_TABLET_PAID = "KindleTabletPaid";
	private static String KINDLE_TABLET_FREE = "KindleTabletFree";
	
	private static String SUBSCRIBER = "Subscriber";
	private static String NON_SUBSCRIBER = "Non-Subscriber";
	
	/**
	 * Sends a first-play video event to Google Analytics.
	 *
	 * @param context - used to tell whether this is an Amazon build.
	 * @param videoMeta - video information
	 * @param isTablet - whether the current app is a tablet or not.
	 * @param isSubscribed - whether the current user is a subscriber or not.
	 * @param UserId - UserId; left empty in the label unless greater than 0.
	 * @param countryCode - country code appended to the label.
	 */
	public static void recordVideoEvent(Context context, FunimationVideo videoMeta, boolean isTablet, boolean isSubscribed, int UserId, String countryCode) {
		String role = SUBSCRIBER;
		
		if(!isSubscribed) {
			role = NON_SUBSCRIBER;
		}
		
		// The label is pipe-separated with eight fields:
		// id|show|episode|title|role|userId|appName|country, e.g.
		// 123|Show|5|Title|Subscriber|42|AndroidMobilePaid|US.
		StringBuilder eventLabel = new StringBuilder();
		
		eventLabel.append(videoMeta.getFunimationID());
		eventLabel.append("|" + videoMeta.getShow());
		eventLabel.append("|" + videoMeta.getEpisodeNum());
		eventLabel.append("|" + videoMeta.getTitle());
		eventLabel.append("|" + role);
		
		// A user id of 0 or less leaves the field empty but keeps its separator, so the field
		// count stays eight, e.g. ...|Non-Subscriber||KindleTabletFree|US.
		if(UserId > 0) {
			eventLabel.append("|" + UserId);
		} else {
			eventLabel.append("|");
		}
		
		eventLabel.append("|" + findAppName(context, isTablet));
		eventLabel.append("|" + countryCode);
		
		Tracker tracker = FunimationApplication.getGaTracker();
		tracker.send(MapBuilder.createEvent(
                EVENT_CATEGORY, 
                EVENT_ACTION, 
                eventLabel.toString(), 
                null).build());
	}
	
	/**
	 * Amazon builds are always reported as Kindle tablets, whatever isTablet says. Otherwise the
	 * name depends on form factor and on paid or free.
	 */
	private static String findAppName(Context context, boolean isTablet) {
		String AppName;
		
		if (!isAmazonProduct(context)) {
			if(!isTablet) {
				if(FunimationApplication.isPaidApp()) {
					AppName = ANDROID_MOBILE_PAID;
				} else {
					AppName = ANDROID_MOBILE_FREE;
				}
			} else {
				if(FunimationApplication.isPaidApp()) {
					AppName = ANDROID_TABLET_PAID;
				} else {
					AppName = ANDROID_TABLET_FREE;
				}
			}
		} else {
			if(FunimationApplication.isPaidApp()) {
				AppName = KINDLE_TABLET_PAID;
			} else {
				AppName = KINDLE_TABLET_FREE;
			}
		}
		
		return AppName;
	}
	
	/**
	 * Decided only by the package name containing "amazon", compared case-sensitively.
	 */
	private static boolean isAmazonProduct(Context context) {
		return (context.getPackageName().contains("amazon"));
	}
	
	
}
