/*
 * Paged list of shows streaming now, built on ShowsListFragment. loadInBackground fetches the
 * current page from the application API; getAdapter builds a ShowAdapter for the first page and
 * switches it to streaming mode when the arguments hold a "streaming" key; updateAdapter appends
 * later pages until one repeats listed shows, which turns paging off. The rows are redrawn each
 * time scrolling comes to rest.
 */
package com.dorvofen.funimation.android.fragments;

import android.os.Bundle;
import android.widget.AbsListView;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.adapters.FunimationBaseAdapter;
import com.dorvofen.funimation.android.adapters.ShowAdapter;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public class ScheduleStreamingAvailableNowFragment extends ShowsListFragment {

	private static final String TAG = "ScheduleStreamingAvailableNowFragment";
	private ShowAdapter mShowsAdapter;
	
	public ScheduleStreamingAvailableNowFragment() {
		super();
		enablePaging();
	}
	
	@Override
	public List<Show> loadInBackground() {
		return FunimationApplication.getApi().getStreamingAvailableNow(getCurrentPage());
	}

	@Override
	public FunimationBaseAdapter getAdapter(List<Show> data) {
		// The two false flags and this fragment are passed straight to ShowAdapter; the field is
		// kept so updateAdapter and onScrollStateChanged reach the same adapter.
		mShowsAdapter = new ShowAdapter(getActivity(), data, false, false, this);
		Bundle args = getArguments();
		// Only the presence of "streaming" matters, not its value; getArguments() may be null,
		// hence the check.
		if(args != null && args.containsKey("streaming"))
			mShowsAdapter.setIsStreaming();
		
		return mShowsAdapter;
	}

	@Override
	public void updateAdapter(List<Show> data) {
		boolean noDupes = mShowsAdapter.addItems(data);		
		if(!noDupes) {
			turnOffPaging();
		}		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The base class handles the scroll state first, then the adapter is refreshed.
		super.onScrollStateChanged(view, scrollState);
		
		// Redrawing only when the list is idle means rows are refreshed once after a fling instead
		// of during it; the log line calls this loading images.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mShowsAdapter != null) {
			Log.d(TAG, "load images");
			mShowsAdapter.notifyDataSetChanged();
		}
	}
}
