/*
 * Fetches one page of all episodes in the background, reading nid, rating, genre and language from
 * the argument Bundle. It also passes the user's video quality, the current page and a streaming
 * flag.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.models.Episode;

import java.util.List;

public class EpisodeAllLoader extends AbsVideoListLoader<Episode> {

	public EpisodeAllLoader(Context context, Bundle args) {
		super(context, args);
	}

    @Override
    public List<Episode> loadInBackground() {
        int nid = getArguments().getInt("nid", -1);
        
        Bundle args = getArguments();
        FunimationAPI.Rating tvRating = FunimationAPI.getRatingFromString(args.getString("filter_rating"));
        FunimationAPI.Genre genre = FunimationAPI.getGenreFromString(args.getString("filter_genre"));
        // This throws unless filter_lang names an enum constant exactly; a missing key gives null,
        // which valueOf also rejects.
        FunimationAPI.Language lang = FunimationAPI.Language.valueOf(args.getString("filter_lang"));
        String searchFilter = null;
        // Streaming mode is off when the flag is absent.
        boolean streamingMode = args.getBoolean("streaming", false);
        return FunimationApplication.getApi().getAllEpisodes(nid,
                tvRating, genre, lang, getUserVideoQuality(), searchFilter,
                getCurrentPage(), streamingMode);
    }
}
