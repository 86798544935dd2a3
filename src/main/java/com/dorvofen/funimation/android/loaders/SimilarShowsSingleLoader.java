/*
 * Looks up one show by the "nid" argument through the API's show-by-id call, returning null when
 * no argument bundle was given.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;
import com.dorvofen.libs.util.helpers.Log;

public class SimilarShowsSingleLoader extends FunimationGenericLoader<Show> {
    
    private static final String TAG = "SimilarShowsSingleLoader";
    
    public SimilarShowsSingleLoader(Context context, Bundle agrs) {
        super(context, agrs);
    }

    @Override
    public Show loadInBackground() {
        Show retVal;
                    
        final Bundle args = getArguments();
        
        if (args == null) {
            Log.e(TAG, "Must specify a bundle for arguments");
            retVal = null;
        }
        else {
            // Unlike the list loaders there is no -1 check: Bundle.getInt returns 0 when "nid" is
            // missing, and 0 is then sent to the API as the id.
            retVal = FunimationApplication.getApi().getShowById(getArguments().getInt("nid"), false, false);
        }
        
        return retVal;
    }
}
