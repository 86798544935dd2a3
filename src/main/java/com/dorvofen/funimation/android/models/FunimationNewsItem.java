/*
 * A news entry parsed from the news API: title, thumbnail, link, post date and author name are
 * read once in the constructor and then only returned. The link is turned into a full site URL on
 * read.
 */
package com.dorvofen.funimation.android.models;

import android.text.Html;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.util.JSONHelper;

import org.json.JSONObject;

public class FunimationNewsItem extends FunimationBaseModel {

    /**
     * Shadows the base class's public title, and the getTitle override returns this copy.
     */
    private String mTitle;
    private String mThumbnail;
    private String mLink;
    private String mDate;
    private String mUser;

    public FunimationNewsItem(JSONObject json) {
        super(json);

        // Html.fromHtml both removes tags and decodes entities, while the base class title is only
        // entity-decoded.
        mTitle = Html.fromHtml( JSONHelper.getString(json, FunimationBaseModel.FIELD_TITLE, "") ).toString();

        mThumbnail = JSONHelper.getString(json, FunimationBaseModel.FIELD_NEWS_THUMBNAIL, "");

        // A missing link defaults to "news", so getLink then returns the site base URL followed by
        // "news".
        mLink = JSONHelper.getString(json, FunimationBaseModel.FIELD_NEWS_LINK, "news");

        mDate = JSONHelper.getString(json, FunimationBaseModel.FIELD_NEWS_DATE, "");

        mUser = JSONHelper.getString(json, FunimationBaseModel.FIELD_NEWS_USER, "");
    }

    public String getThumbnail() {
        return mThumbnail;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    public String getUser() {
        return mUser;
    }

    public String getDate() {
        return mDate;
    }
    public String getLink() {
        // The link is treated as a site-relative path and prefixed with the site base URL.
        return FunimationApplication.getInstance().getString(R.string.site_base_url) + mLink;
    }
}
