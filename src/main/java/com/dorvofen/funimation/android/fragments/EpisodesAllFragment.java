/*
 * Lists all episodes page by page: loadInBackground passes the nid argument, the user's rating,
 * genre, language and quality filters, the search text, the current page and a streaming flag to
 * the app's API. getAdapter wraps a result in an EpisodeAdapter, and updateAdapter adds later
 * pages to it.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.adapters.EpisodeAdapter;
import com.dorvofen.funimation.android.adapters.FunimationBaseAdapter;
import com.dorvofen.funimation.android.models.Episode;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public class EpisodesAllFragment extends GenericVideoListFragment<Episode> {

	private static final String TAG = "EpisodesAllFragment";

	private EpisodeAdapter mEpisodeAdapter;

	public EpisodesAllFragment()
	{
		Log.d(TAG,"EpisodesAllFragment ");
		// Paging is switched on at construction, before any page loads.
		enablePaging();
	}
	
	@Override
	public List<Episode> loadInBackground() {
		
		Log.d(TAG,"loadInBackground");
		// Missing arguments fall back to -1 for nid and false for streaming.
		int nid = getFragmentArguments().getInt("nid", -1);
		boolean streamingMode = getFragmentArguments().getBoolean("streaming", false);
		

		return FunimationApplication.getApi().getAllEpisodes(nid, getUserRating(), getUserGenre(), getUserLanguage(), getUserQuality(), getSearchFilter(), getCurrentPage(), streamingMode);				
	}

	@Override
	public FunimationBaseAdapter getAdapter(List<Episode> data) {
		mEpisodeAdapter =  new EpisodeAdapter(getActivity(), data);		
		
		return mEpisodeAdapter;
	}

	@Override
	public void updateAdapter(List<Episode> data) {
		boolean noDupes = mEpisodeAdapter.addItems(data);
		// Paging stops as soon as addItems returns false.
		if(!noDupes)
		   turnOffPaging();
	}

}
