/*
 * Carries the screen configuration between activities as a Parcelable. It is filled from a
 * CrossPromoConfig, put into an intent extra, and rebuilt on the receiving side by CREATOR.
 * writeToParcel and createFromParcel must write and read the fields in exactly the same order,
 * because a Parcel holds no field names. Menus and the starting screen travel as enum names and
 * are turned back into constants when read.
 */
package com.dorvofen.phunpromo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to handle data sharing needed to configure individual screens based on the config data originally passed in.
 * 
 * @see CrossPromoActivity
 */
class ConfigData implements Parcelable {
    public List<MoreApp> moreApps;
    public List<CrossPromoConfig.Menu> activeMenus;
    public CrossPromoConfig.StartingScreen currentScreen;

    /**
     * Defaults to true, so a ConfigData built with the no-argument constructor shows menus until
     * told otherwise.
     */
    public boolean hasMenus = true;
    
    public int appListIndex;
    protected boolean showLegal = false;
    protected String termsOfUseUrl;
    protected String privacyPolicyUrl;
    protected String copyRightUrl;
    public boolean showTabletByWeights = false;
    public float[] tabletDefineWeights;
    public boolean showTabletByDp = false;
    public int tabletDefineDp_width;
    public int tabletDefineDp_height;
    public int tabletDefineDp_color;
    public int tabletDefineDp_borderPadding;

    /**
     * moreApps starts as an empty list rather than null because createFromParcel reads the typed
     * list straight into it.
     */
    public ConfigData() {
         moreApps = new ArrayList<MoreApp>();
    }
    
    // ************************************************************
    // Copy constructor
    // ************************************************************

    public ConfigData(ConfigData copy)
    {
        // Each list is a new ArrayList holding the same elements, so adding or removing entries in
        // the copy leaves the source list untouched. A null list in the source becomes an empty
        // one here.
        if (copy.moreApps != null) {
            moreApps = new ArrayList<MoreApp>(copy.moreApps);
        } else {
            moreApps = new ArrayList<MoreApp>();
        }
        
        if (copy.activeMenus != null) {
            activeMenus = new ArrayList<CrossPromoConfig.Menu>(copy.activeMenus);
        } else {
            activeMenus = new ArrayList<CrossPromoConfig.Menu>();
        }
        
        currentScreen = copy.currentScreen;
        
        hasMenus = copy.hasMenus; 
        appListIndex = copy.appListIndex;
        showLegal = copy.showLegal;
        termsOfUseUrl = copy.termsOfUseUrl;
        privacyPolicyUrl = copy.privacyPolicyUrl;
        copyRightUrl = copy.copyRightUrl;
        showTabletByWeights = copy.showTabletByWeights;
        // The weights array is assigned, not cloned, so the copy and the source share one array
        // and a change to an element shows in both.
        tabletDefineWeights = copy.tabletDefineWeights;
        showTabletByDp = copy.showTabletByDp;
        tabletDefineDp_width = copy.tabletDefineDp_width;
        tabletDefineDp_height = copy.tabletDefineDp_height;
        tabletDefineDp_color = copy.tabletDefineDp_color;
        tabletDefineDp_borderPadding = copy.tabletDefineDp_borderPadding;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to the order of writes here needs the same change in createFromParcel.
        dest.writeTypedList(moreApps);
        
        List<String> menuNames = new ArrayList<String>();
        // A null menu list is written as an empty one.
        for (int i = 0; activeMenus != null && i < activeMenus.size(); i++) {
            // Null entries are written as empty names
            menuNames.add(activeMenus.get(i) == null ? "" : activeMenus.get(i).name());
        }
        dest.writeStringList(menuNames);
        
        // A null screen is written as an empty name
        dest.writeString(currentScreen == null ? "" : currentScreen.name());
        
        // Each flag goes out as one byte, 1 for true and 0 for false, and is read back by
        // comparing it with 1.
        dest.writeByte((byte)(hasMenus ? 1 : 0));
        
        dest.writeInt(appListIndex);
        dest.writeByte((byte)(showLegal ? 1 : 0));
        
        dest.writeString(termsOfUseUrl);
        dest.writeString(privacyPolicyUrl);
        dest.writeString(copyRightUrl);
        
        dest.writeByte((byte)(showTabletByWeights ? 1 : 0));
        // A null weights array is allowed here; createFromParcel reads it back with
        // createFloatArray, which returns null for it.
        dest.writeFloatArray(tabletDefineWeights);
        dest.writeByte((byte)(showTabletByDp ? 1 : 0));
        dest.writeInt(tabletDefineDp_width);
        dest.writeInt(tabletDefineDp_height);
        dest.writeInt(tabletDefineDp_color);
        dest.writeInt(tabletDefineDp_borderPadding);
    }
    
    public static Parcelable.Creator<ConfigData> CREATOR = new Parcelable.Creator<ConfigData>()
    {
        @Override
        public ConfigData createFromParcel(Parcel source) {
            ConfigData data = new ConfigData();
            source.readTypedList(data.moreApps, MoreApp.CREATOR);
            
            List<String> menuNames = new ArrayList<String>();
            source.readStringList(menuNames);
            // A name that matches no Menu constant, such as the empty name written for a null
            // entry, makes valueOf throw, and the whole menu list then becomes null rather than a
            // partial list.
            try {
                List<CrossPromoConfig.Menu> configMenus = new ArrayList<CrossPromoConfig.Menu>();
                for (int i = 0; i < menuNames.size(); i++) {
                    configMenus.add(CrossPromoConfig.Menu.valueOf(menuNames.get(i)));
                }
                data.activeMenus = configMenus;
            } catch (IllegalArgumentException e) {
                data.activeMenus = null;
            }
            
            try {
                // The empty name written for a null screen likewise fails valueOf, which leaves
                // currentScreen null.
                data.currentScreen = CrossPromoConfig.StartingScreen.valueOf(source.readString());
            } catch (IllegalArgumentException e) {
                data.currentScreen = null;
            }
            
            data.hasMenus = source.readByte() == 1 ? true : false;
            data.appListIndex = source.readInt();
            data.showLegal = source.readByte() == 1 ? true : false;
            
            data.termsOfUseUrl = source.readString();
            data.privacyPolicyUrl = source.readString();
            data.copyRightUrl = source.readString();
            
            data.showTabletByWeights = source.readByte() == 1 ? true : false;
            data.tabletDefineWeights = source.createFloatArray();
            data.showTabletByDp = source.readByte() == 1 ? true : false;
            data.tabletDefineDp_width = source.readInt();
            data.tabletDefineDp_height = source.readInt();
            data.tabletDefineDp_color = source.readInt();
            data.tabletDefineDp_borderPadding = source.readInt();
            
            return data;
        }

        @Override
        public ConfigData[] newArray(int size) {
            return new ConfigData[size];
        }
    };
}
