/*
 * Groups fixed int width and height values for the shadow, app icon, list thumbnails, banner icons
 * and screenshots. The values are plain constants with no per-device scaling.
 */
package com.dorvofen.phunpromo;

/**
 * Fixed (width,height) measurements,
 * the same on every device.
 */
final class Dimensions {


    /**
     * Shadow Dimensions.
     */
    protected static final int shadow_height = 17;
    protected static final int shadow_width = 102;

    /**
     * Icon Dimensions.
     */
    protected static final int this_app_icon_width_mdpi = 74;
    protected static final int this_app_icon_height_mdpi = 74;
    /**
     * The hdpi icon entries are 74, the same as the mdpi ones, so choosing either density gives
     * the same icon size.
     */
    protected static final int this_app_icon_width_hdpi = 74;
    protected static final int this_app_icon_height_hdpi = 74;

    /**
     * Moreapps Dimensions.
     */
    protected static final int moreapplist_thumbnail_width = 65;
    protected static final int moreapplist_thumbnail_height = 60;
    protected final static int banner_icon_width = 50;
    protected final static int banner_icon_height = 50;
    protected static final int moreapp_screenshot_width = 100;
    protected static final int moreapp_screenshot_height = 100;

}
