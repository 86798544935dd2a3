/*
 * Screen-name tags, each the CROSSPROMO_ prefix plus its own field name; as public static final
 * literals they are compiled into any code that reads them.
 */
package com.dorvofen.phunpromo;

class ViewTags {
	public final static String showScreen = "CROSSPROMO_showScreen";

	public final static String showScreenInfo = "CROSSPROMO_showScreenInfo";
	public final static String showScreenSettings = "CROSSPROMO_showScreenSettings";
	public final static String showScreenAbout = "CROSSPROMO_showScreenAbout";
	public final static String showScreenMoreApps = "CROSSPROMO_showScreenMoreApps";
	public final static String showScreenMoreAppDetails = "CROSSPROMO_showScreenMoreAppDetails";
	public final static String showScreenLegal= "CROSSPROMO_showScreenLegal";
}
