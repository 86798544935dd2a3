/*
 * Turns a list of show ids from the argument bundle into Show objects, one API lookup per id, and
 * stops once enough shows are found. No bundle gives null, and no id list gives an empty list.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;
import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.List;

public class ShowDescriptionSimilarShowsLoader extends FunimationGenericLoader<List<Show>> {
    
    private static final String TAG = "ShowDescriptionSimilarShowsLoader";
    
    /**
     * Used when the bundle carries no EXTRA_MAX_SHOWS value.
     */
    private static final int MAX_SIMILAR_SHOWS = 4;
    public static final String EXTRA_NIDS = "show_nids";
    public static final String EXTRA_MAX_SHOWS = "max_shows";
    
    public ShowDescriptionSimilarShowsLoader(Context context, Bundle agrs) {
        super(context, agrs);
    }

    @Override
    public List<Show> loadInBackground() {
        Log.d(TAG, "loadInBackground");
        
        List<Show> retVal;
                    
        final Bundle args = getArguments();
        if (args == null) {
            Log.e(TAG, "Must specify a bundle for arguments");
            retVal = null;
        }
        else {
            retVal = new ArrayList<Show>();
            final ArrayList<Integer> simShowNIDArray = args.getIntegerArrayList(ShowDescriptionSimilarShowsLoader.EXTRA_NIDS);
            if (simShowNIDArray != null) {
                // Counts only shows actually found, so a lookup that returns null does not use up
                // a slot: with ids [10, 11, 12, 13, 14] and a limit of 4, a null for 11 yields
                // shows 10, 12, 13 and 14.
                int counter = 0;
                for (Integer simShowNID : simShowNIDArray) {
                    // A limit of 0 or less breaks on the first id and returns an empty list.
                    if (counter < args.getInt(ShowDescriptionSimilarShowsLoader.EXTRA_MAX_SHOWS, MAX_SIMILAR_SHOWS)) {
                        Show s = FunimationApplication.getApi().getShowById(simShowNID.intValue(), false, false);
                        if (s != null) {
                            retVal.add(s);
                            counter++;
                        }
                    }
                    else {
                        break;
                    }
                }
            }
        }
        
        return retVal;
    }
}
