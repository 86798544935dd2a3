/*
 * Marks a JSON-built base video as a trailer by reporting VideoType.TRAILER.
 */
package com.dorvofen.funimation.android.models;

import org.json.JSONObject;

public class Trailer extends FunimationBaseVideo {
    public Trailer(JSONObject obj) {
        super(obj);
    }

    @Override
    public VideoType getVideoType() {
        return VideoType.TRAILER;
    }
}
