/*
 * Shows three paged video grids (recent, popular and all) as tabs of one TabbedGridView, each fed
 * by a loader callback that a subclass supplies. onCreateView builds the tabs and binds each grid
 * to its callback's MergeAdapter. onResume and onTabChanged start a tab's first load only while
 * its loaderShouldReset flag is set, and scrolling to a grid's end restarts that tab's loader for
 * the next page. Each callback's isLoading and hasReachedEnd flags gate paging, so a tab runs one
 * request at a time. reloadFragment resets all three callbacks, rebinds their new adapters and
 * reloads only the selected tab.
 */
package com.dorvofen.funimation.android.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.adapters.LoadAdapter;
import com.dorvofen.funimation.android.adapters.MergeAdapter;
import com.dorvofen.funimation.android.adapters.NoResultsAdapter;
import com.dorvofen.funimation.android.views.AbsTabbedView;
import com.dorvofen.funimation.android.views.TabbedGridView;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public abstract class AbsTabletVideosFragment<T, T2> extends SherlockFragment implements AbsTabbedView.TabbedViewTabChangedListener {

	private final static String TAG = "AbsTabletVideosFragment";
	
	/**
	 * Loader ids, one per tab, each always passed with the matching callback; they must stay
	 * distinct so the LoaderManager keeps the three tabs' loaders apart.
	 */
	private static final int LOADER_RECENT = 0;
	private static final int LOADER_POPULAR = 1;
	private static final int LOADER_ALL = 2;
	
	protected TabbedGridView mTabbedGridView;
	protected MergeAdapter mRecentAdapter;
	protected MergeAdapter mPopularAdapter;
	protected MergeAdapter mAllAdapter;
	
	protected LoadAdapter mRecentLoadAdapter;
	protected LoadAdapter mPopularLoadAdapter;
	protected LoadAdapter mAllLoadAdapter;
	
	protected boolean mRecentEndReached = false;
	protected boolean mPopularEndReached = false;
	protected boolean mAllEndReached = false;
	
	protected boolean mRecentIsLoading = false;
	protected boolean mPopularLoading = false;
	protected boolean mAllLoading = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		View v = inflater.inflate(R.layout.fragment_videos_tablet, container, false);
		mTabbedGridView = (TabbedGridView)v.findViewById(R.id.tabbedGridView);
		// Tab changes reach onTabChanged through this listener.
		mTabbedGridView.setListener(this);

		// add the tabs
		mTabbedGridView.addTab(getString(R.string.tab_videos_recent));
		// The order of these calls fixes the tab positions (recent 0, popular 1, all 2), which the
		// switches in onResume, onTabChanged and reloadFragment rely on.
		mTabbedGridView.addTab(getString(R.string.tab_videos_popular));
		mTabbedGridView.addTab(getString(R.string.tab_videos_all));
		
		// Set up number of columns.
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_recent)).setNumColumns(getActivity().getResources().getInteger(R.integer.gridview_num_columns));
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_popular)).setNumColumns(getActivity().getResources().getInteger(R.integer.gridview_num_columns));
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_all)).setNumColumns(getActivity().getResources().getInteger(R.integer.gridview_num_columns));
		
		// Set the adapters from the callbacks.
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_recent)).setAdapter(getRecentCallback().getAdapter());
		// Each adapter is the callback's MergeAdapter, which at first holds only the loading row
		// added in the callback constructor.
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_popular)).setAdapter(getPopularCallback().getAdapter());
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_all)).setAdapter(getAllCallback().getAdapter());
		
		// Set up scroll listeners.
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_recent)).setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Load the next page!
				if(((totalItemCount - visibleItemCount) <= firstVisibleItem) && (visibleItemCount <= totalItemCount))
				{
					// The test above holds once the last item is in view: with 20 items, 6 visible
					// and the first visible at index 14, 20 - 6 <= 14 is true. It also holds for
					// an empty grid (0 <= 0), which is why onResume marks unloaded tabs as
					// loading. isLoading is set before the call, so later scroll events are
					// ignored until onLoadFinished or the end branch of loadNextRecentPage clears
					// it.
					if(!getRecentCallback().isLoading)
					{
						getRecentCallback().isLoading = true;
						loadNextRecentPage();
					}
				}
			}
		});
		
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_popular)).setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Load the next page!
				if(((totalItemCount - visibleItemCount) <= firstVisibleItem) && (visibleItemCount <= totalItemCount))
				{
					// Same paging test and guard as the recent grid, for the popular tab.
					if(!getPopularCallback().isLoading)
					{
						getPopularCallback().isLoading = true;
						loadNextPopularPage();
					}
				}
			}
		});
		
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_all)).setOnScrollListener(new AbsListView.OnScrollListener() {			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Load the next page!
				if(((totalItemCount - visibleItemCount) <= firstVisibleItem) && (visibleItemCount <= totalItemCount))
				{
					// Same paging test and guard as the recent grid, for the all tab.
					if(!getAllCallback().isLoading)
					{
						getAllCallback().isLoading = true;
						loadNextAllPage();
					}
				}
			}
		});
		
		return v;
	}
		
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");

		// Tabs that have not loaded yet count as loading until their first result arrives, which
		// keeps scrolling from paging them early. Only the selected tab's loader is started here.
		if (getRecentCallback().loaderShouldReset) getRecentCallback().isLoading = true;
		if (getPopularCallback().loaderShouldReset) getPopularCallback().isLoading = true;
		if (getAllCallback().loaderShouldReset) getAllCallback().isLoading = true;
		
		LoaderManager.enableDebugLogging(true);

		// Get the selected tab and start loading!
		switch (mTabbedGridView.getSelectedTabPosition()) {
		case 0: {
			// Cleared here so onTabChanged does not init this loader a second time. A tab that has
			// loaded keeps its items: initLoader would hand it its last page again, read as repeats.
			if (getRecentCallback().loaderShouldReset) {
				getRecentCallback().loaderShouldReset = false;
				getLoaderManager().initLoader(LOADER_RECENT, getVideoFragmentArgs(), getRecentCallback());	
			}
			break;
		}
			
		case 1: {
			if (getPopularCallback().loaderShouldReset) {
				getPopularCallback().loaderShouldReset = false;
				getLoaderManager().initLoader(LOADER_POPULAR, getVideoFragmentArgs(), getPopularCallback());
			}
			break;
		}
			
		case 2: {
			if (getAllCallback().loaderShouldReset) {
				getAllCallback().loaderShouldReset = false;
				getLoaderManager().initLoader(LOADER_ALL, getVideoFragmentArgs(), getAllCallback());		
			}
			break;
		}
			
		default: {
			break;
		}	
		}
	}
	
	/**
	 * Unless the end has been reached, startLoading shows the loading row and marks the tab busy,
	 * then restartLoader replaces the old loader with a new one from onCreateLoader, built with
	 * the current filter bundle. At the end it only clears isLoading, which the scroll listener
	 * set before calling.
	 */
	public void loadNextRecentPage()
	{
		if(!getRecentCallback().hasReachedEnd)
		{
			Log.d(TAG, "loadNextRecentPage");
			getRecentCallback().startLoading();
			getLoaderManager().restartLoader(LOADER_RECENT, getVideoFragmentArgs(), getRecentCallback());
		}
		else
		{
			Log.d(TAG, "end has been reached.");
			getRecentCallback().isLoading = false;
		}
	}
	
	/**
	 * Popular-tab counterpart of loadNextRecentPage.
	 */
	public void loadNextPopularPage()
	{
		if(!getPopularCallback().hasReachedEnd)
		{
			Log.d(TAG, "loadNextPopularPage");
			getPopularCallback().startLoading();
			getLoaderManager().restartLoader(LOADER_POPULAR, getVideoFragmentArgs(), getPopularCallback());
		}
		else
		{
			Log.d(TAG, "end has been reached.");
			getPopularCallback().isLoading = false;
		}
	}
	
	/**
	 * All-tab counterpart of loadNextRecentPage.
	 */
	public void loadNextAllPage()
	{
		if(!getAllCallback().hasReachedEnd)
		{
			Log.d(TAG, "loadNextAllPage");
			getAllCallback().startLoading();
			getLoaderManager().restartLoader(LOADER_ALL, getVideoFragmentArgs(), getAllCallback());
		}
		else
		{
			Log.d(TAG, "end has been reached.");
			getAllCallback().isLoading = false;
		}
	}
	
	@Override
	public void onTabChanged(int tab) {
		
		// tab is an index since we only have three when this returns 0 recent was clicked 1 popular and 2 all.
		// Load the next page for the currently active tab.
		switch (tab) {		
		
		case 0: {			
			// Only tabs that have never loaded or were reset get a loader here, a new one so that
			// it takes the current filters. Otherwise the tab keeps the items it already shows. The
			// flag is cleared at once: a tap is told twice (page change, then tap), and a second
			// restart would ask for the next page.
			if(getRecentCallback().loaderShouldReset) {
				getRecentCallback().loaderShouldReset = false;
				getLoaderManager().restartLoader(LOADER_RECENT, getVideoFragmentArgs(), getRecentCallback());	
			}
		    break;
		}
			
		case 1: {	
			if(getPopularCallback().loaderShouldReset) {
				getPopularCallback().loaderShouldReset = false;
				getLoaderManager().restartLoader(LOADER_POPULAR, getVideoFragmentArgs(), getPopularCallback());	
			}
		    break;
		}
			
		case 2: {			
			if(getAllCallback().loaderShouldReset) {
				getAllCallback().loaderShouldReset = false;
				getLoaderManager().restartLoader(LOADER_ALL, getVideoFragmentArgs(), getAllCallback());
			}
		    break;
		}
			
		default: {
			break;
		}
		}	
	}
	
	/**
	 * reset() gives each callback a fresh MergeAdapter holding only the loading row and sets
	 * loaderShouldReset. The grids must be rebound because they still hold the old adapter
	 * objects. Only the selected tab reloads now; the other two get a loader when onTabChanged
	 * next selects them.
	 */
	public void reloadFragment()
	{
		// Get the selected tab and start loading!
		int activeTab = mTabbedGridView.getSelectedTabPosition();
		Log.d(TAG, "reloadFragment: " + activeTab);

		// Reset all our callbacks
		getRecentCallback().reset();
		getPopularCallback().reset();
		getAllCallback().reset();
		
		// Set the adapters from the callbacks.
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_recent)).setAdapter(getRecentCallback().getAdapter());
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_popular)).setAdapter(getPopularCallback().getAdapter());
		mTabbedGridView.getViewForTab(getString(R.string.tab_videos_all)).setAdapter(getAllCallback().getAdapter());
		
		switch (activeTab) {
		case 0: {
			// Re-load
			getLoaderManager().restartLoader(LOADER_RECENT, getVideoFragmentArgs(), getRecentCallback());
			break;
		}
			
		case 1: {
			// Re-load
			getLoaderManager().restartLoader(LOADER_POPULAR, getVideoFragmentArgs(), getPopularCallback());
			break;
		}
			
		case 2: {
			// Re-load
			getLoaderManager().restartLoader(LOADER_ALL, getVideoFragmentArgs(), getAllCallback());
			break;
		}
			
		default: {
			break;
		}}
	}
	
	/**
	 * A new bundle is built on each call, so a restarted loader sees the filters as they stand at
	 * that moment. nid is -1 when the fragment has no arguments or no nid entry, and quality is
	 * passed as its enum name.
	 */
	private Bundle getVideoFragmentArgs() {
		
		Bundle b = new Bundle();
		b.putString("filter_rating", ((FunimationApplication) getActivity().getApplicationContext()).getFilterVideosMaturity());
		b.putString("filter_genre", ((FunimationApplication) getActivity().getApplicationContext()).getFilterVideosGenre());
		b.putString("filter_lang", ((FunimationApplication) getActivity().getApplicationContext()).getFilterVideosLanguage());
		b.putString("filter_quality", FunimationApplication.getApi().getUserVideoQuality().name());
		
		b.putInt("nid", getArguments() != null ? getArguments().getInt("nid", -1) : -1);
		
		return b;
	}
	
	/**
	 * The flags and adapter live on these objects and are read and written through the getters
	 * many times, so each getter must return the same instance on every call. Recent items are of
	 * type T, popular and all items of T2.
	 */
	public abstract AbsLoaderCallback<T> getRecentCallback();
	public abstract AbsLoaderCallback<T2> getPopularCallback();
	public abstract AbsLoaderCallback<T2> getAllCallback();
	
	/**
	 * Holds one tab's paging state and merged adapter, and as an inner class it reaches the
	 * fragment's grid and resources. Subclasses create the loader, append results in
	 * onLoaderFinished and clear their own data in resetDataAdapter.
	 */
	public abstract class AbsLoaderCallback<S> implements LoaderManager.LoaderCallbacks<List<S>> {
		
		private MergeAdapter mAdapter;
		private LoadAdapter mLoadAdapter;
		public boolean loaderShouldReset;
		public boolean isLoading;
		public boolean hasReachedEnd;
		public int currentPage;
		
		/**
		 * It starts with the loading row in place and loaderShouldReset set, so the tab's first
		 * selection gets a loader and shows progress until the first result.
		 */
		public AbsLoaderCallback()
		{
			mAdapter = new MergeAdapter();
			mLoadAdapter = new LoadAdapter();
					
			loaderShouldReset = true;
			isLoading = false;
			hasReachedEnd = false;
			currentPage = -1;
			
			mAdapter.addAdapter(mLoadAdapter);
		}

		/**
		 * The loading row is removed first, so mAdapter.getCount() counts only the data rows.
		 * isLoading is cleared last, after the result is applied, which lets scrolling request the
		 * next page.
		 */
		@Override
	    public void onLoadFinished(Loader<List<S>> loader, List<S> data) {
	        Log.d(TAG, "onLoadFinished");
	        loaderShouldReset = false;
	        
	        // Remove the load adapter.
	        mAdapter.removeAdapter(mLoadAdapter);

	        // An empty page after two full ones sets hasReachedEnd but keeps the shown items,
	        // since getCount() is above 0. Only a tab with no rows gets the single-column
	        // no-results row.
	        if(data==null || data.size()<=0)
	        {
        		hasReachedEnd = true;
        		
        		if(mAdapter.getCount()==0) {
        			// We have no results, say so!
        			mAdapter.addAdapter(new NoResultsAdapter(NoResultsAdapter.NoResultsType.TV));
        			mTabbedGridView.getViewForTab(getTabName()).setNumColumns(1);
        		}	
	        }
	        else
	        {
	        	// Results take the grid's columns again, after a no-results row had one.
	        	mTabbedGridView.getViewForTab(getTabName()).setNumColumns(getResources().getInteger(R.integer.gridview_num_columns));
	    		onLoaderFinished(loader, data);
	        }
    		
    		isLoading = false;
    		mAdapter.notifyDataSetChanged();	
	    }
		
	    /**
	     * The subclass drops its data here when the LoaderManager resets this loader.
	     */
	    @Override
	    public void onLoaderReset(Loader<List<S>> loader) {
	        Log.d(TAG, "onLoaderReset");
	        resetDataAdapter();
	    }
	    
	    public abstract String getTabName();
	    
	    @Override
	    public abstract Loader<List<S>> onCreateLoader(int id, Bundle savedInstanceState);
	    
	    public abstract void onLoaderFinished(Loader<List<S>> loader, List<S> data);
	    
	    public abstract void resetDataAdapter();
	    
	    /**
	     * Adds the shared loading row back to the merged list and refreshes the grid, so progress
	     * shows while the next page loads.
	     */
	    public void startLoading()
	    {
	    	isLoading = true;
	    	mAdapter.addAdapter(mLoadAdapter);
	    	mAdapter.notifyDataSetChanged();
	    }
	    
	    /**
	     * This swaps in a new MergeAdapter, so callers must rebind each grid to getAdapter()
	     * afterwards, as reloadFragment does. startLoading puts the loading row into the new
	     * adapter.
	     */
	    public void reset() {
	    	
	    	loaderShouldReset = true;
	    	hasReachedEnd = false;
	    	currentPage = -1;
	    	resetDataAdapter();
	    	
	    	mAdapter = new MergeAdapter();
	    	
	    	startLoading();
	    }
	    
	    public MergeAdapter getAdapter() {
	    	return mAdapter;
	    }
	}
}
