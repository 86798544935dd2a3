package com.dorvofen.funimation.android.models;

import com.dorvofen.funimation.android.util.JSONHelper;

import org.json.JSONObject;

/**
 * Model for one episode of a show; the comment below shows a sample of the JSON it reads.
 */
public class Episode extends FunimationBaseVideo {

//{"Type": "Episode", 
//  "field_url": "/videos/tv-originals/bakuman/episode-1-64712/concern", 
//  "title": "Concern", 
//  "episode number": "1", 
//  "nid": 64712,
//  "episode thumbnail": "/sites/default/files/styles/thumbnail/public/field/image/bakuman_0001.jpg", 
//  "show thumbnail": "/sites/default/files/styles/mobile_thumbnail/public/0/01/067k.jpg", 
//  "duration": "24:27", 
//  "sub-dub": "Sub", 
//  "video quality": "hd (720)", 
//  "exclusive_streaming": "0", 
//  "show title": "<a href=\"/videos/tv/bakuman\" title=\"view show details\">Bakuman</a>", 
//  "rating": ["TV-PG"], 
//  "votes": "9", 
//  "genre": ["Drama", "Comedy", "Ecchi", "Shounen"]}

    private String mEpisodeNumber = "";
    private String mType = "";

    public Episode(JSONObject json) {
        super(json);

        try {
            // Kept as the raw string, so values such as "1" or "12a" pass through unchanged.
            mEpisodeNumber = JSONHelper.getString(json, "episode number", "");
        } catch (NumberFormatException e) {
            mEpisodeNumber = "";
        }

        // Replaces the show thumbnail set by the base class, even when this key is missing and the
        // result is "".
        mThumbnail = JSONHelper.getString(json, "episode thumbnail", "");
        mType = JSONHelper.getString(json, "Type", "Episode");
        // Removes every "Video: " prefix, as Clip does.
        mType = mType.replaceAll("Video: ", "");
    }

    public String getEpisodeType() {
        return mType;
    }

    public String getEpisodeNumber() {
        return mEpisodeNumber;
    }

    @Override
    public VideoType getVideoType() {
        return VideoType.EPISODE;
    }

}
