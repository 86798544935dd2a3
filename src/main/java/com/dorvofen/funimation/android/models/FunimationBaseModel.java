/*
 * Models a record parsed from a JSON API response. At construction it keeps the source JSONObject
 * and reads a numeric node id and an HTML-unescaped title; subclasses also get helpers that pull a
 * tag-stripped body and a store link. The string constants name the JSON keys used across the
 * model classes. Several keys come in two spellings (underscore or space, lower or upper case),
 * and the secondary spelling is read as a fallback where a record may use either. Equality rests
 * only on the node id.
 */
package com.dorvofen.funimation.android.models;

import com.dorvofen.funimation.android.util.JSONHelper;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class FunimationBaseModel {

    public final static String FIELD_NID = "nid";
    public final static String FIELD_TITLE = "title";
    public final static String FIELD_TYPE = "type";
    /**
     * JSON keys are case-sensitive, so "type" and "Type" are distinct keys; the Clip payload
     * carries the capitalised one.
     */
    public final static String FIELD_TYPE_SECONDARY = "Type";
    public final static String FIELD_VIDEO = "video";
    public final static String FIELD_VIDEO_TYPES = "video_types";
    public final static String FIELD_VOTES = "votes";
    public final static String FIELD_RATING = "rating";
    public final static String FIELD_MATURITY_RATING_PRIMARY = "maturity_rating";
    /**
     * Same key as FIELD_RATING; FunimationBaseVideo reads "rating" either as a list or as a single
     * string.
     */
    public final static String FIELD_MATURITY_RATING_SECONDARY = "rating";
    public final static String FIELD_BODY = "body";
    public final static String FIELD_DATE = "date";
    public final static String FIELD_GENRE= "genre";
    public final static String FIELD_GROUP_TITLE = "group_title";
    public final static String FIELD_SHOW_THUMBNAIL_SECONDARY = "show thumbnail";
    public final static String FIELD_SHOW_THUMBNAIL = "show_thumbnail";
    public final static String FIELD_SHOW_TITLE = "show title";
    public final static String FIELD_SHOW_TITLE_SECONDARY = "show_title";
    public final static String FIELD_SHOW_DETAIL = "show_detail";
    public final static String FIELD_SHOW_NID = "show_nid";
    public final static String FIELD_EPISODE_NUMBER="episode number";
    public final static String FIELD_SUB_DUB = "sub-dub";
    public final static String FIELD_EPISODE_THUMBNAIL = "episode thumbnail";
    public final static String FIELD_JACKET_SMALL = "jacket_small";
    public final static String FIELD_JACKET_SMALL_SECONDARY = "jacket small";
    public final static String FIELD_VIDEO_QUALITY = "video_quality";
    public final static String FIELD_VIDEO_QUALITY_SECONDARY = "video quality";
    /**
     * hasHD in FunimationBaseVideo compares against this with exact, case-sensitive list
     * membership, so a quality must read exactly "hd (720)" to count.
     */
    public final static String FIELD_VIDEO_QUALITY_HD = "hd (720)";
    public final static String FIELD_VIDEO_QUALITY_SD = "sd";
    public final static String FIELD_DURATION = "duration";
    public final static String FIELD_POST_DATE = "post_date";
    public final static String FIELD_POST_DATE_SECONDARY = "post date";
    public final static String FIELD_NODE_OGGROUP = "og_groups_both";
    public final static String FIELD_VIDEO_EXCLUSIVE_STREAMING = "exclusive_streaming";

    public final static String FIELD_AD_INSERTION_POINTS = "aip";

    // News API Fields:
    public final static String FIELD_NEWS_DATE = "Post date";
    public final static String FIELD_NEWS_THUMBNAIL = "mobile thumbnail image";
    public final static String FIELD_NEWS_LINK = "link";
    public final static String FIELD_NEWS_USER = "Name";

    public final static String FIELD_SIMILAR_SHOWS = "similar_shows";
    public final static String FIELD_EPISODES = "episodes";
    public final static String FIELD_RELEASE_DATE = "release_date";
    public final static String FIELD_FORMAT = "format";
    public final static String FIELD_FUNIMATION_ID= "funimation_id";
    public final static String FIELD_ALERT_STREAMING = "alert_streaming";
    public final static String FIELD_ALERT_DVD = "alert_dvd";
    public final static String FIELD_UPC = "upc";
    public final static String FIELD_RIGHTSTUF_LINK = "rightstuf_link";
    public final static String FIELD_FEATURED_PRODUCT = "featured_product";

    public final static String FIELD_OFFICIAL_TRAILER = "official_trailer";
    public final static String FIELD_KEY_ART = "tv_key_art";
    public final static String FIELD_MOBILE_BANNER_LARGE = "mobile_banner_large";

    /**
     * -1 marks a record whose nid did not parse as an integer; it is also the fallback string
     * passed when reading the nid.
     */
    private int mID = -1;
    public String mTitle;

    /**
     * Package-private; FunimationBaseVideo declares a private field of the same name that hides
     * this one, and its getJSON override returns that field instead.
     */
    JSONObject mJSON;

    public FunimationBaseModel(JSONObject json) {
        mJSON = json;

        try {
            // A value such as "3585688" parses to 3585688. A non-integer string such as "abc" or
            // "" throws NumberFormatException and falls back to -1, as does a number above
            // Integer.MAX_VALUE.
            setNID(Integer.parseInt(JSONHelper.getString(json, FIELD_NID, "-1")));
        } catch (NumberFormatException e) {
            setNID(-1);
        }

        // Decodes HTML entities, e.g. "Tom &amp; Jerry" becomes "Tom & Jerry".
        mTitle = StringEscapeUtils.unescapeHtml4(JSONHelper.getString(json, FIELD_TITLE, ""));
    }

    public int getNID() {
        return mID;
    }
    public void setNID(int id) {
        mID = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * For a body of "<p>Hi&nbsp;<a href=\"x>y\">there</a></p> " the regex removes each tag,
     * including one whose quoted attribute holds a '>', which leaves "Hi&nbsp;there "; dropping
     * &nbsp; and trimming then gives "Hithere".
     */
    protected String findBody(JSONObject json) {
        String description = JSONHelper.getString(json, FIELD_BODY, "");
        // Strips HTML tags
        String regex = "<(?:\"[^\"]*\"['\"]*|'[^']*'['\"]*|[^'\">])+>";
        // Only &nbsp; is removed. Other entities such as &amp; stay encoded.
        return description.replaceAll(regex, "").replaceAll("&nbsp;", "").trim();
    }

    /**
     * The fallback passed to JSONHelper is null rather than "", so a caller can receive null here.
     */
    protected String findRightStuffLink(JSONObject json) {
            return JSONHelper.getString(json, FIELD_RIGHTSTUF_LINK, null);

    }

    /**
     * Two models are equal when their node ids match, whatever their subclass or title; two
     * records whose nid failed to parse both hold -1 and so compare equal.
     */
    @Override
    public boolean equals (final Object other) {
        boolean result = false;
        if (other instanceof FunimationBaseModel) {
            FunimationBaseModel that = (FunimationBaseModel) other;
            result = (this.getNID() == that.getNID());
        }
        return result;
    }

    public JSONObject getJSON() {
        return mJSON;
    }

}
