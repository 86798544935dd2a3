/*
 * Lists all clips page by page: loadInBackground asks the app's API for one page using the nid
 * argument, the user's rating, genre, language and quality filters, the search text and the
 * current page. getAdapter wraps a result in a ClipAdapter, and updateAdapter adds later pages to
 * it.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.adapters.ClipAdapter;
import com.dorvofen.funimation.android.adapters.FunimationBaseAdapter;
import com.dorvofen.funimation.android.models.Clip;

import java.util.List;

public class ClipsAllFragment extends GenericVideoListFragment<Clip> {

	private ClipAdapter mClipsAdapter;

	@Override
	public List<Clip> loadInBackground() {
		// -1 is passed when nid is missing.
		int nid = getFragmentArguments().getInt("nid", -1);
		return FunimationApplication.getApi().getAllClips(
				nid,
				getUserRating(),
				getUserGenre(),
				getUserLanguage(), 
				getUserQuality(),
				getSearchFilter(),
				getCurrentPage());
	}
	
	/**
	 * Paging is switched on at construction, before any page loads.
	 */
	public ClipsAllFragment()
	{
		enablePaging();
	}
	
	@Override
	public FunimationBaseAdapter getAdapter(List<Clip> data) {
		mClipsAdapter = new ClipAdapter(getActivity(),data); 
		return mClipsAdapter;
	}

	@Override
	public void updateAdapter(List<Clip> data) {
	   boolean noDupes = mClipsAdapter.addItems(data);
	   // Paging stops as soon as addItems returns false.
	   if(!noDupes)
	   {
		   turnOffPaging();
	   }
	}
}
