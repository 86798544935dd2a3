/*
 * Holds one featured promo entry, read from a JSON object in a single pass in the constructor,
 * where each field falls back to a default when its key is missing. The link type, linked NID and
 * link string together tell where the entry points. The subscriber and free-app markers are
 * reduced to two booleans. Only the mobile image path is turned into a full URL on read.
 */
package com.dorvofen.funimation.android.models;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.util.JSONHelper;

import org.json.JSONObject;

public class FeaturedImage {

    private static final String FIELD_TITLE = "Title";
    private static final String FIELD_BODY = "Body";
    private static final String FIELD_MOBILE_IMAGE = "Mobile image";
    private static final String FIELD_LINK_NID = "Link nid";
    private static final String FIELD_LINK_TYPE = "Link Type";
    private static final String FIELD_LINK = "Link";
    private static final String FIELD_TV_IMAGE = "Tv image";
    private static final String FIELD_SUBSCRIBERS = "Subscribers";

    public static final String LINK_TYPE_SHOW = "show";
    public static final String LINK_TYPE_VIDEO = "video";
    public static final String LINK_TYPE_NEWS = "news";
    public static final String LINK_TYPE_URL = "link";
    public static final String LINK_TYPE_PRODUCT = "product";

    /**
     * FOR_SUBSCRIBERS_ONLY is compared against the value of the subscribers field, while
     * EXCLUDE_FROM_FREE_APP is used as a key name whose presence alone counts.
     */
    private static final String FOR_SUBSCRIBERS_ONLY = "For Subscribers Only";
    private static final String EXCLUDE_FROM_FREE_APP = "Exclude from Free App";

    private String mTitle = "";
    private String mDescription = "";
    private String mImageURL = "";
    private String mImageTVURL = "";
    private int mNID = 0;
    private String mType = "";
    private boolean mForSubscribersOnly = false;
    private String mLink = "";
    private boolean mExcludeFromFree = false;

    public FeaturedImage(JSONObject obj) {
        mTitle = JSONHelper.getString(obj, FIELD_TITLE, "");
        mDescription = JSONHelper.getString(obj, FIELD_BODY, "");
        mImageURL = JSONHelper.getString(obj, FIELD_MOBILE_IMAGE, "");
        // The linked item's NID, or 0 when the key is missing.
        mNID = JSONHelper.getInt(obj, FIELD_LINK_NID, 0);
        // An entry without a link type is treated as a plain link, LINK_TYPE_URL ("link").
        mType = JSONHelper.getString(obj, FIELD_LINK_TYPE, LINK_TYPE_URL);
        mLink = JSONHelper.getString(obj, FIELD_LINK, "");
        mImageTVURL = JSONHelper.getString(obj, FIELD_TV_IMAGE, "");

        // The "false" default and any text other than the exact phrase leave the flag false. Case
        // is ignored, so "for subscribers only" sets it, while "Yes" or "true" do not.
        String forSubscribersOnly = JSONHelper.getString(obj, FIELD_SUBSCRIBERS, "false");
        if (forSubscribersOnly.equalsIgnoreCase(FOR_SUBSCRIBERS_ONLY)) {
            mForSubscribersOnly = true;
        }

        // The mere presence of this key marks the item as hidden in the free app.
        if (obj.has(EXCLUDE_FROM_FREE_APP)) {
            mExcludeFromFree = true;
        } else {
            mExcludeFromFree = false;
        }

    }

    public boolean shouldExcludeFromFree() {
        return mExcludeFromFree;
    }

    public String getLink() {
        return mLink;
    }

    public boolean isForSubscribersOnly() {
        return mForSubscribersOnly;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getImageURL() {
        // The stored image value is a site-relative path, so the site base URL is prepended here.
        // The TV image below is returned as stored.
        return FunimationApplication.getInstance().getString(R.string.site_base_url) + mImageURL;
    }

    public String getImageTVURL() {
        return mImageTVURL;
    }

    public int getNID() {
        return mNID;
    }

    public String getType() {
        return mType;
    }

}
