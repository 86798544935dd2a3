package com.dorvofen.funimation.android.models;

import android.text.format.DateUtils;

import com.dorvofen.funimation.android.util.JSONHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Model for one clip in a video listing; the comment below shows a sample of the JSON it reads.
 */
public class Clip extends FunimationBaseVideo {
//{"Type": "Clip", "field_url": "/user-generated-posts/creating-otaku-dub-video-3585688", 
//    "title": "Creating Otaku Dub Video", "post date": "1319525375", "nid": 3585688, 
//    "jacket small": "/sites/default/files/styles/thumbnail/public/field/image/creating-otaku-dub-video.jpg", 
//    "show thumbnail": "/sites/default/files/styles/mobile_thumbnail/public/0/00/380k.jpg", 
//    "duration": "2:08", 
//    "sub-dub": "English Dub", 
//    "video quality": "hd (720)", 
//    "exclusive_streaming": "0", 
//    "show title": "Summer Wars", 
//    "rating": ["TV-PG"], 
//    "votes": "41", 
//    "genre": ["Family", "Drama", "Comedy", "Adventure"]}

    private long mPostDate = 0;
    private String mType = "";

    public Clip(JSONObject json) {
        super(json);

        // The date comes from the API as a unix epoch timestamp
        try {
            // The value is epoch seconds held as a string, e.g. "1319525375"; anything non-numeric
            // leaves 0.
            mPostDate = Long.parseLong(JSONHelper.getString(json, "post date", "0"));
        } catch (Exception e) {
            mPostDate = 0;
        }

        mType = JSONHelper.getString(json, "Type", "Clip");
        // Removes every "Video: " prefix, so "Video: Clip" becomes "Clip".
        mType = mType.replaceAll("Video: ", "");
    }

    @Override
    public VideoType getVideoType() {
        return VideoType.CLIP;
    }

    public String getClipType() {
        return mType;
    }

    public long getPostDate() {
        return mPostDate;
    }

    public String getFormattedPostDate() {
        // Seconds to milliseconds: 1319525375 becomes 1319525375000. A date of 0 formats as the
        // epoch start in the device's time zone.
        Date time = new Date(mPostDate * DateUtils.SECOND_IN_MILLIS);
        // Uses the device's default locale and time zone.
        return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z").format(time);
    }
}
