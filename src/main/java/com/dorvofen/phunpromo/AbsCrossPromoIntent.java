package com.dorvofen.phunpromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * To be used with CrossPromoActivity to load a user configured experience
 * defined by given parameters in the CrossPromoConfig object.
 * 
 * @see CrossPromoConfig
 * 
 */
public abstract class AbsCrossPromoIntent extends Intent {
    /** The ConfigData object name to be passed into this Intent. */
    protected static final String CONFIGDATA = "CONFIGDATA";
    
    /**
     * The constructor creates an intent for the target activity, carrying the configuration.
     * 
     * @param packageContext The context for this intent.
     * @param crossPromoConfig A {@link CrossPromoConfig} object defining the user experience.
     * @throws Exception declared for subclasses and callers.
     */
    public AbsCrossPromoIntent(Context packageContext, CrossPromoConfig crossPromoConfig) throws Exception {
        // Fields are copied one by one from the config; the menu list and the weights array are
        // shared by reference until the extra is parceled. A null config throws
        // NullPointerException here.
        ConfigData configData = new ConfigData();
        
        configData.currentScreen = crossPromoConfig.mStartingScreen;
        configData.activeMenus = crossPromoConfig.mShowMenus;
        configData.hasMenus = crossPromoConfig.mHasMenu;
        // Every new intent starts at the first app of the list.
        configData.appListIndex = 0;
        configData.showLegal = crossPromoConfig.mShowLegal;
        configData.termsOfUseUrl = crossPromoConfig.mTermsOfUseUrl;
        configData.privacyPolicyUrl = crossPromoConfig.mPrivacyPolicyUrl;
        configData.copyRightUrl = crossPromoConfig.mCopyRightUrl;
        configData.showTabletByWeights = crossPromoConfig.mShowTabletByWeights;
        configData.tabletDefineWeights = crossPromoConfig.mTabletDefineWeights;
        configData.showTabletByDp = crossPromoConfig.mShowTabletByDp;
        configData.tabletDefineDp_width = crossPromoConfig.mTabletDefineDP_width;
        configData.tabletDefineDp_height = crossPromoConfig.mTabletDefineDP_height;
        configData.tabletDefineDp_color = crossPromoConfig.mTabletDefineDP_color;
        configData.tabletDefineDp_borderPadding = crossPromoConfig.mTabletDefineDP_borderPadding;
        
        // getTargetActivity runs from this constructor, before subclass fields are set, so
        // implementations must return a constant and read no instance state.
        setClass(packageContext, getTargetActivity());
        putExtra(CONFIGDATA, configData);
    }
    
    
    // ************************************************************
    // public methods
    // ************************************************************

    /** Internal implementation detail.
     * @return The target {@link Activity} class. */
    public abstract Class<? extends Activity> getTargetActivity();
}
