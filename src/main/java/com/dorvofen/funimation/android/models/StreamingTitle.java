/*
 * Turns one JSON entry of a series list into a model. It tries alternate key names for the id and
 * for the sub/dub field, decodes HTML entities in the two titles, and turns the sub/dub text into
 * two flags. Equality compares the id, the unique title and both flags, so the display title plays
 * no part.
 */
package com.dorvofen.funimation.android.models;

import android.text.Html;

import com.dorvofen.funimation.android.util.JSONHelper;

import org.json.JSONObject;

/**
 * StreamingTitle is a class that represents a single series in the video streamlist.
 */
public class StreamingTitle extends FunimationBaseModel {

    public static final String FIELD_SUB_DUB = "sub-dub";

    /**
     * Read from "title" rather than "show_title"; no getter exposes it, and equals compares it.
     */
    private String  mUniqueTitle;
    private String  mTitle = "";
    private String  mEpisodes = "";
    private boolean mIsSub = false;
    private boolean mIsDub = false;
    private String  mRating = "";
    private String  mDate = "";
    private String  mThumbnail = "";
    private String  mDetail = "";

    public StreamingTitle(JSONObject json) {
        super(json);

        int nid;
        try {
            // "show_nid" is tried first, and a missing key gives "-1", which falls through to
            // "nid". For example, show_nid "12" yields 12 without reading nid. Non-numeric text in
            // either key throws and sets the id to -1.
            nid = Integer.parseInt(JSONHelper.getString(json, "show_nid", "-1"));
            if (nid == -1) nid = Integer.parseInt(JSONHelper.getString(json, "nid", "-1"));

            setNID(nid);
        } catch (NumberFormatException e) {
            setNID(-1);
        }

        mUniqueTitle = Html.fromHtml(JSONHelper.getString(json, "title", "")).toString();
        mTitle = Html.fromHtml(JSONHelper.getString(json, "show_title", "")).toString();
        mEpisodes = JSONHelper.getString(json, "episodes", "");
        mRating = JSONHelper.getString(json, "rating", "");
        mDate = JSONHelper.getString(json, "date", "");
        mDetail = JSONHelper.getString(json, "show_detail", "");
        mThumbnail = JSONHelper.getString(json, "show_thumbnail", "");

        String subDub = JSONHelper.getString(json, FIELD_SUB_DUB, "");
        // An empty "sub-dub" value, not only a missing key, triggers the "sub/dub" fallback.
        if (subDub.equalsIgnoreCase("")) {
            subDub = JSONHelper.getString(json, "sub/dub", "");
        }

        // These substring checks are case-sensitive, so "Sub & Dub" sets both flags and lowercase
        // "sub" sets neither.
        if (subDub.contains("Sub")) mIsSub = true;
        if (subDub.contains("Dub")) mIsDub = true;
    }

    public String getDetail() {
        return mDetail;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getEpisodes() {
        return mEpisodes;
    }

    public String getRating() {
        return mRating;
    }

    public String getDate() {
        return mDate;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public boolean isSubbed() {
        return mIsSub;
    }

    public boolean isDubbed() {
        return mIsDub;
    }

    @Override
    public boolean equals(Object other) {
        boolean result = false;

        if (other instanceof StreamingTitle) {
            StreamingTitle that = (StreamingTitle) other;

            // The same id with different sub/dub flags, or a unique title differing only in case,
            // still counts as unequal or equal respectively.
            result = (this.getNID() == that.getNID() &&
                    this.mUniqueTitle.equalsIgnoreCase(that.mUniqueTitle) &&
                    this.isDubbed() == that.isDubbed() &&
                    this.isSubbed() == that.isSubbed());
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces the id, a space, then the display title, e.g. "12 Title".
        builder.append(getNID()).append(" ").append(getTitle());
        return builder.toString();
    }
}
