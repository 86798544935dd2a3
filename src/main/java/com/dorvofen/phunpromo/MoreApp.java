/*
 * Holds the listing fields of one promoted app and carries them between Android components as a
 * Parcelable. Both constructors give the object its own, non-null screenshot list. writeToParcel
 * and CREATOR must handle the fields in the same order, so a new field has to be written and read
 * at the same position in both.
 */
package com.dorvofen.phunpromo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

class MoreApp implements Parcelable {
    /**
     * Stays -1 until a caller sets it; ParseAPIs fills it from the JSON order value.
     */
    public int order = -1;
    public String name;
    public String company;
    public String price;
    public String description;
    public String thumbnailUrl;
    public List<String> screenshotUrls;
    public String appPackage;
    public String lastSynced;
    public String callUrl;

    public MoreApp() {
        // The list must exist before addScreenshot or createFromParcel is called, since
        // createFromParcel reads into it instead of creating one.
        screenshotUrls = new ArrayList<String>();
    }

    public MoreApp(MoreApp copy) {
        order = copy.order;
        name = copy.name;
        company = copy.company;
        price = copy.price;
        description = copy.description;
        thumbnailUrl = copy.thumbnailUrl;

        // A new list, so adding a screenshot to either object later leaves the other unchanged; a
        // null list in the source becomes an empty one.
        if (copy.screenshotUrls != null) {
            screenshotUrls = new ArrayList<String>(copy.screenshotUrls);
        } else {
            screenshotUrls = new ArrayList<String>();
        }

        appPackage = copy.appPackage;
        lastSynced = copy.lastSynced;
        callUrl = copy.callUrl;
    }

    public void addScreenshot(String screenshotUrl) {
        screenshotUrls.add(screenshotUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    } 

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(order);
        dest.writeString(name);
        dest.writeString(company);
        dest.writeString(price);
        dest.writeString(description);
        dest.writeString(thumbnailUrl);
        // always written so that createFromParcel reads the fields in the same order
        dest.writeStringList(screenshotUrls);
        dest.writeString(appPackage);
        dest.writeString(lastSynced);
        dest.writeString(callUrl);
    }

    public static Parcelable.Creator<MoreApp> CREATOR = new Parcelable.Creator<MoreApp>() {
        public MoreApp createFromParcel(Parcel source) {
            MoreApp d = new MoreApp();
            d.order = source.readInt();
            d.name = source.readString();
            d.company = source.readString();
            d.price = source.readString();
            d.description = source.readString();
            d.thumbnailUrl = source.readString();
            source.readStringList(d.screenshotUrls);
            d.appPackage = source.readString();
            d.lastSynced = source.readString();
            d.callUrl = source.readString();
            return d;
        }

        public MoreApp[] newArray(int size) {
            return new MoreApp[size];
        }
    };
}
