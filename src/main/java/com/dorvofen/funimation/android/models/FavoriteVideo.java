/*
 * Rebuilds a saved favorite video from JSON and writes it back to app-private storage. The
 * constructor reads the fun_type marker to restore the video type, and restores the episode number
 * only for episodes. toDisk first puts the current type name under that same marker into the JSON
 * object the base class holds, then writes that whole object to a file named after the NID. The
 * marker written there uses the same names the constructor matches.
 */
package com.dorvofen.funimation.android.models;

import android.content.Context;

import com.dorvofen.funimation.android.util.JSONHelper;
import com.dorvofen.libs.util.helpers.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteVideo extends FunimationBaseVideo {

    public final static String FIELD_FUN_TYPE = "fun_type";
    private final static String TAG = "FavoriteVideo";

    private String mEpisodeNumber = "";

    public FavoriteVideo(JSONObject json) {
        super(json);
        Log.d(TAG, json.toString());

        // fun_type is written by toDisk from getVideoTypeAsString. A missing or unmatched value
        // keeps the base default VIDEO.
        String funVideoType = JSONHelper.getString(json, FIELD_FUN_TYPE, "Video");
        Log.d(TAG, "restoring type:" + funVideoType);

        if (funVideoType.equalsIgnoreCase("Movie")) {
            setVideoType(VideoType.MOVIE);
        } else if (funVideoType.equalsIgnoreCase("Episode")) {
            setVideoType(VideoType.EPISODE);
            mEpisodeNumber = JSONHelper.getString(json, FIELD_EPISODE_NUMBER, "");
        } else if (funVideoType.equalsIgnoreCase("Trailer")) {
            setVideoType(VideoType.TRAILER);
        } else if (funVideoType.equalsIgnoreCase("Clip")) {
            setVideoType(VideoType.CLIP);
        } else if (funVideoType.equalsIgnoreCase("OVA")) {
            setVideoType(VideoType.OVA);
        }
    }

    public String getEpisodeNumber() {
        return mEpisodeNumber;
    }

    /**
     * Returns false when the file could not be written.
     */
    public boolean toDisk(Context context) {

        try {
            Log.d(TAG, "writing " + getVideoTypeAsString());
            // getJSON returns the object given to the constructor, so this put changes it in place
            // and later getJSON callers also see fun_type. A JSONException is only printed, and
            // the file is still written without the marker.
            getJSON().put(FIELD_FUN_TYPE, getVideoTypeAsString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            // The file name is the NID as decimal text, e.g. NID 64712 writes the file "64712",
            // and MODE_PRIVATE replaces any earlier file of that name. Two favorites with the same
            // NID therefore share one file, and a video without a usable nid is written as "-1".
            FileOutputStream fos = context.openFileOutput(""+getNID(), Context.MODE_PRIVATE);
            // Encodes with the platform default charset. The file is closed even when the write
            // fails.
            try {
                fos.write(getJSON().toString().getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
