/*
 * Extends the base model with the fields shared by video records: show name, thumbnail, sub/dub
 * flags, ratings, duration, votes and available qualities. All of them are read once in the
 * constructor from the same JSONObject. For several fields the constructor tries one key and then
 * falls back to another spelling or to a default. Subclasses such as Clip report their kind by
 * overriding getVideoType, which getVideoTypeAsString turns into a display label. When constructed
 * with null, the constructor returns early and the fields keep their declared defaults.
 */
package com.dorvofen.funimation.android.models;

import android.text.Html;

import com.dorvofen.funimation.android.util.JSONHelper;
import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class FunimationBaseVideo extends FunimationBaseModel {

    private final static String TAG = "FunimationBaseVideo";

    public enum VideoType {
        EPISODE, MOVIE, CLIP, TRAILER, VIDEO, OVA
    }

    /**
     * Null only when the constructor returned early on null JSON; otherwise it holds at least one
     * entry once construction finishes.
     */
    private Set<String> mRatings;
    /**
     * Placeholder kept when none of the three show-title keys is present, or when the JSON is
     * null.
     */
    private String mShow = "EPISODE SHOW";
    protected String mThumbnail = "";
    private boolean mIsSubbed = false;
    private boolean mIsDubbed = false;
    /**
     * Kept only when the JSON is null; otherwise it is replaced by the duration value or "0:00".
     */
    private String mDuration = "Duration";

    private double mVotes = 0.0;
    private VideoType mVideoType = VideoType.VIDEO;

    /**
     * Hides the parent's mJSON; when json is non-null it is set to the same object the parent
     * stored.
     */
    private JSONObject mJSON;

    /**
     * Stays null when neither quality key exists, in which case hasHD and hasSD return false.
     */
    private List<String> mQualities;

    private String mSubDub;

    public FunimationBaseVideo(JSONObject json) {
        super(json);

        if (json == null) {
            return;
        }

        mJSON = json;

        // Precedence is "show title", then og_groups_both, then group_title; only the first key
        // present is used, even if its value is empty.
        if (json.has(FIELD_SHOW_TITLE)) {
            mShow = Html.fromHtml(JSONHelper.getString(json, FIELD_SHOW_TITLE, "")).toString();
        }
        else if (json.has(FIELD_NODE_OGGROUP)) {
            JSONObject groups = JSONHelper.getObject(json, FIELD_NODE_OGGROUP);

            // For a groups object serialised as {"3585":"Summer Wars"} the pattern captures Summer
            // Wars. If the text does not fit the pattern, mShow keeps its placeholder. Unlike the
            // other two branches, the captured text is not passed through Html.fromHtml.
            Pattern p = Pattern.compile("^\\{\"[0-9]+\":\"(.*)\"\\}$");

            Matcher m = p.matcher(groups.toString());
            if (m.matches()) {
                mShow = m.group(1).toString();
            }
        }
        else if (json.has(FIELD_GROUP_TITLE)) {
            mShow = Html.fromHtml(JSONHelper.getString(json, FIELD_GROUP_TITLE, "")).toString();
        }

        // fall back to the secondary key when the primary one is empty or missing
        mThumbnail = JSONHelper.getString(json, FIELD_SHOW_THUMBNAIL, "");
        if (mThumbnail.equalsIgnoreCase("")) {
            mThumbnail = JSONHelper.getString(json, FIELD_SHOW_THUMBNAIL_SECONDARY, "");
        }

        mSubDub = JSONHelper.getString(json, FIELD_SUB_DUB, "");
        // The two checks are case-sensitive substring tests made independently, so "English Dub"
        // sets only mIsDubbed, while a value containing both words sets both flags.
        if (mSubDub.contains("Sub")) {
            mIsSubbed = true;

        }
        if (mSubDub.contains("Dub")) {
            mIsDubbed = true;
        }

        // The rating may arrive as an array such as ["TV-PG"]. If that yields no entries, the same
        // key is read again as a plain string with "NA" as the fallback and added, so the set is
        // not left empty.
        mRatings = JSONHelper.getJSONObjectAsStringSet(json, FIELD_RATING);
        if (mRatings.size() == 0) {
            String singleRating = JSONHelper.getString(json, FIELD_RATING, "NA");
            mRatings.add(singleRating);
        }

        mDuration = JSONHelper.getString(json, FIELD_DURATION, "0:00");
        // An empty value is replaced by the same "0:00" used as the fallback.
        if (mDuration.length() == 0) {
            mDuration = "0:00";
        }

        // "41" becomes 41.0; a votes string that is not a number makes parseDouble throw
        // NumberFormatException out of the constructor.
        mVotes = Double.parseDouble(JSONHelper.getString(json, FIELD_VOTES, "0"));

        findVideoQualities(json);
    }

    /**
     * The underscore key is checked before the spaced one. A list value is kept as JSONHelper
     * returns it, and only the single-string fallback is lowercased, so "HD (720)" becomes "hd
     * (720)" and then matches hasHD. If neither key is present, mQualities is left as it was.
     */
    public void findVideoQualities(JSONObject json) {

        String rawQuality;
        if (json.has(FIELD_VIDEO_QUALITY)) {
            mQualities = JSONHelper.getFlatStringList(json, FIELD_VIDEO_QUALITY, true);
            for (String q : mQualities) {
                Log.d(TAG, "rawListQ: " + q);
            }
            if (mQualities.size() == 0) {
                rawQuality = JSONHelper.getString(json, FIELD_VIDEO_QUALITY, "");
                Log.d(TAG, "rawQ: " + rawQuality);
                mQualities = new ArrayList<String>();
                mQualities.add(rawQuality.toLowerCase());
            }
        } else if (json.has(FIELD_VIDEO_QUALITY_SECONDARY)) {

            mQualities = JSONHelper.getFlatStringList(json, FIELD_VIDEO_QUALITY_SECONDARY, true);
            if (mQualities.size() == 0) {
                rawQuality = JSONHelper.getString(json, FIELD_VIDEO_QUALITY_SECONDARY, "");
                mQualities = new ArrayList<String>();
                mQualities.add(rawQuality.toLowerCase());
            }
        }
    }

    public boolean hasHD() {
        boolean result = false;
        if (mQualities != null) {
            result = mQualities.contains(FunimationBaseModel.FIELD_VIDEO_QUALITY_HD);
        }
        return result;
    }
    public boolean hasSD() {
        boolean result = false;
        if (mQualities != null) {
            result = mQualities.contains(FunimationBaseModel.FIELD_VIDEO_QUALITY_SD);
        }
        return result;
    }

    @Override
    public JSONObject getJSON() {
        return mJSON;
    }

    public String getShow() {
        return mShow;
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    public void setShow(String show) {
        mShow = show;
    }

    public VideoType getVideoType() {
        return mVideoType;
    }

    public void setVideoType(VideoType type) {
        mVideoType = type;
    }

    public boolean isSubbed() {
        return mIsSubbed;
    }

    public boolean isDubbed() {
        return mIsDubbed;
    }

    /**
     * Returns a prefix ending in " / ": both flags give "Sub Dub / ", subbed only gives "Sub / ",
     * dubbed only gives "Dub / ", and neither gives "".
     */
    public String getSubDubString() {
        String isSubDub = "";

        if (isSubbed()) {
            isSubDub = "Sub / ";
        }
        if (isSubbed() && isDubbed()) {
            isSubDub = "Sub Dub / ";
        } else if (!isSubbed() && isDubbed()) {
            isSubDub = "Dub / ";
        }

        return isSubDub;
    }

    public Set<String> getRatings() {

            return mRatings;
    }


    /**
     * Joins the entries with commas and drops the trailing one, so {"TV-PG","TV-14"} yields
     * "TV-PG,TV-14" in the set's iteration order. A null or empty set gives "NA".
     */
    public String getRatingsString() {
        String s;
        if (mRatings == null || mRatings.size() == 0) {
            s = "NA";
        } else {
            // Transform a set into a string:
            StringBuffer ratingsString = new StringBuffer();
            Iterator<String> iter = mRatings.iterator();
            while (iter.hasNext()) {
                ratingsString.append(iter.next() + ",");
            }
            String ret = ratingsString.toString();
            s = ret.substring(0, ret.length() - 1);
        }
        return s;
    }

    public boolean isMature() {

        // Only exact, case-sensitive matches count: "TV-MA" or "R" make a video mature, while
        // "tv-ma" or "TV-14" do not.
        return (mRatings != null && mRatings.size() != 0 && (mRatings.contains("TV-MA") || mRatings.contains("R")));
    }

    public String getDuration() {
        return mDuration;
    }

    public double getVotes() {
        return mVotes;
    }

    public void setThumbnail(String url) {
        mThumbnail = url;
    }

    /**
     * Calls getVideoType() rather than reading mVideoType, so a subclass override decides the
     * label, such as Clip returning CLIP. VIDEO falls to the default branch and gives "Video".
     */
    public String getVideoTypeAsString() {
        String s;
        switch (getVideoType()) {
            case EPISODE: {
                s = "Episode";
                break;
            }
            case MOVIE: {
                s = "Movie";
                break;
            }
            case CLIP: {
                s = "Clip";
                break;
            }
            case TRAILER: {
                s = "Trailer";
                break;
            }
            case OVA: {
                s = "OVA";
                break;
            }
            default: {
                s = "Video";
                break;
            }
        }

        return s;
    }
}
