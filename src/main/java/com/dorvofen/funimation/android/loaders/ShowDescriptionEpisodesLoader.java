/*
 * Loads the episodes of one show named by the "nid" argument, with an optional "streaming" flag
 * passed through to the API and a count cap taken from the tablet_video_content_limit resource.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.models.Episode;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public class ShowDescriptionEpisodesLoader extends FunimationGenericLoader<List<Episode>> {
    
    private static final String TAG = "ShowDescriptionEpisodesLoader";
    
    public ShowDescriptionEpisodesLoader(Context context, Bundle agrs) {
        super(context, agrs);
    }

    @Override
    public List<Episode> loadInBackground() {
        Log.d(TAG, "loadInBackground");
        
        List<Episode> retVal;
        // A missing "nid" yields the -1 default, which short-circuits to a null result before any
        // API call.
        int nid = getArguments().getInt("nid", -1);
                    
        if (nid == -1) {
            Log.d(TAG, "bailing out, no show NID");
            retVal = null;
        }
        else {
            // The flag is only read once a valid "nid" exists, and it defaults to false when
            // absent.
            boolean streamingMode = getArguments().getBoolean("streaming", false);
            retVal = FunimationApplication.getApi().getShowDescriptionEpisodes(nid, streamingMode, getContext().getResources().getInteger(R.integer.tablet_video_content_limit));
        }
        
        return retVal;
    }

}
