/*
 * Loads trailers for the show given by the "nid" argument, capped at the
 * tablet_video_content_limit resource; when "nid" is absent it skips the API and returns null.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.models.Trailer;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public class ShowDescriptionTrailersLoader extends FunimationGenericLoader<List<Trailer>> {
    
    private static final String TAG = "ShowDescriptionTrailersLoader";
    
    public ShowDescriptionTrailersLoader(Context context, Bundle agrs) {
        super(context, agrs);
    }

    @Override
    public List<Trailer> loadInBackground() {
        Log.d(TAG, "loadInBackground");
        
        List<Trailer> retVal;
        // -1 is the absent-key default and doubles as the "no show" marker checked below.
        int nid = getArguments().getInt("nid", -1);
                    
        if (nid == -1) {
            Log.d(TAG, "bailing out, no show NID");
            retVal = null;
        }
        else {
            // Only "nid" and the resource cap reach the API, and the result list is returned as
            // the API gives it.
            retVal = FunimationApplication.getApi().getShowDescriptionTrailers(nid, getContext().getResources().getInteger(R.integer.tablet_video_content_limit));
        }
        
        return retVal;
    }
}
