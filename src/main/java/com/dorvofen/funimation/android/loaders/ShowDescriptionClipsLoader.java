/*
 * Loads the clip list for one show, identified by an integer "nid" in the loader's argument
 * bundle, and caps the request at the tablet_video_content_limit integer resource.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.models.Clip;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public class ShowDescriptionClipsLoader extends FunimationGenericLoader<List<Clip>> {
    
    private static final String TAG = "ShowDescriptionMoviesLoader";
    
    public ShowDescriptionClipsLoader(Context context, Bundle agrs) {
        super(context, agrs);
    }

    @Override
    public List<Clip> loadInBackground() {
        Log.d(TAG, "loadInBackground");
        
        List<Clip> retVal;
        // -1 marks an absent "nid" key, and the method then returns null rather than an empty
        // list, so callers must handle null.
        int nid = getArguments().getInt("nid", -1);
                    
        if (nid == -1) {
            Log.d(TAG, "bailing out, no show NID");
            retVal = null;
        }
        else {
            // The cap is read from resources on each load, so no count is hard-coded here.
            retVal = FunimationApplication.getApi().getShowDescriptionClips(nid, getContext().getResources().getInteger(R.integer.tablet_video_content_limit));
        }
        
        return retVal;
    }

}
