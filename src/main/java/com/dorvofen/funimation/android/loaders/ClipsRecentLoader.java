/*
 * Fetches one page of recent clips in the background, reading nid, rating, genre and language from
 * the argument Bundle. It also passes the user's video quality and the current page, but no search
 * text.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.models.Clip;

import java.util.List;

public class ClipsRecentLoader extends AbsVideoListLoader<Clip> {

	public ClipsRecentLoader(Context context, Bundle args) {
		super(context, args);
	}

    @Override
    public List<Clip> loadInBackground() {
        int nid = getArguments().getInt("nid", -1);
        FunimationAPI.Rating tvRating = FunimationAPI.getRatingFromString(getArguments().getString("filter_rating"));
        FunimationAPI.Genre genre = FunimationAPI.getGenreFromString(getArguments().getString("filter_genre"));
        // A missing filter_lang key yields null, and valueOf then throws, as it does for any name
        // that is not an enum constant.
        FunimationAPI.Language lang = FunimationAPI.Language.valueOf(getArguments().getString("filter_lang"));
        String searchFilter = null;
        return FunimationApplication.getApi().getRecentClips(nid,
                tvRating, genre, lang, getUserVideoQuality(), searchFilter,
                getCurrentPage());
    }
}
