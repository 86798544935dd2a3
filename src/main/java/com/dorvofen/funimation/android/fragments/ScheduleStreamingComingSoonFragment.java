/*
 * Paged list of upcoming streaming titles, fetched page by page through the host activity's API,
 * so the host must be a FunimationActivity. The first page creates a StreamingTitleAdapter,
 * returned as a FunimationBaseAdapter, and updateAdapter appends later pages to it. When addItems
 * returns false, a debug line is logged and paging is turned off.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.activity.FunimationActivity;
import com.dorvofen.funimation.android.adapters.FunimationBaseAdapter;
import com.dorvofen.funimation.android.adapters.StreamingTitleAdapter;
import com.dorvofen.funimation.android.models.StreamingTitle;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public class ScheduleStreamingComingSoonFragment extends LoadingListFragment<StreamingTitle> {

	private static final String TAG = "ScheduleStreamingComingSoonFragment";
	
	private StreamingTitleAdapter mStreamingTitleAdapter;
	
	public ScheduleStreamingComingSoonFragment() {
		super();
		
		// Paging is switched on at construction, before the first load asks for getCurrentPage().
		enablePaging();
	}
	
	@Override
	public List<StreamingTitle> loadInBackground() {
		return ((FunimationActivity) getActivity()).getApi().getStreamingComingSoon(getCurrentPage());
	}

	@Override
	public FunimationBaseAdapter getAdapter(List<StreamingTitle> data) {
		mStreamingTitleAdapter = new StreamingTitleAdapter(getActivity(), data);
		
		return mStreamingTitleAdapter;
	}

	@Override
	public void updateAdapter(List<StreamingTitle> data) {
		// Relies on getAdapter having created the adapter for the first page; a false return ends
		// paging for this list.
		boolean noDupes = mStreamingTitleAdapter.addItems(data);
		if(!noDupes) {
			Log.d(TAG, "turning off paging.  dupes found");
			turnOffPaging();
		}
	}
	
	@Override
	public void onLoaderFinished() {}
}
