/*
 * Same episode list as EpisodesAllFragment, except that pages come from the API's popular-episodes
 * call with the same nid, filters, search text, page and streaming flag; the adapter and paging
 * are inherited unchanged.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Episode;

import java.util.List;

public class EpisodesPopularFragment extends EpisodesAllFragment{
	@Override
	public List<Episode> loadInBackground() {
		
		// nid defaults to -1 and streaming to false when absent.
		int nid = getFragmentArguments().getInt("nid", -1);
		boolean streamingMode = getFragmentArguments().getBoolean("streaming", false);
		

		return FunimationApplication.getApi().getPopularEpisodes(nid, getUserRating(), getUserGenre(), getUserLanguage(), getUserQuality(), getSearchFilter(), getCurrentPage(), streamingMode);				
	}
}
