/*
 * Fetches one page of all trailers, filtered by the id, rating, genre and language read from the
 * loader's arguments on each call, plus the user's video quality setting.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.models.Trailer;

import java.util.List;

public class TrailersAllLoader extends AbsVideoListLoader<Trailer> {
    
    public TrailersAllLoader(Context context, Bundle arguments) {
        super(context, arguments);
    }

    @Override
    public List<Trailer> loadInBackground() {
        final FunimationAPI.Rating tvRating;
        final FunimationAPI.Genre genre;
        final FunimationAPI.Language lang;
                
        // Bundle.getInt gives -1 when the "nid" key is absent.
        int nid = getArguments().getInt("nid", -1);

        tvRating = FunimationAPI.getRatingFromString(getArguments().getString("filter_rating"));
        genre = FunimationAPI.getGenreFromString(getArguments().getString("filter_genre"));
        // Language.valueOf needs the exact constant name and throws for a null or unknown string.
        lang = FunimationAPI.Language.valueOf(getArguments().getString("filter_lang"));
        final String titleFilter = null;
        // No title filter is ever set here; null is passed in that slot.
        return FunimationApplication.getApi().getAllTrailers(nid, tvRating, genre, lang, getUserVideoQuality(), titleFilter, getCurrentPage());
    }
}
