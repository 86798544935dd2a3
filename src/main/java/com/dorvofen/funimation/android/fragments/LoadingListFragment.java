package com.dorvofen.funimation.android.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.dorvofen.funimation.android.adapters.LoadAdapter;
import com.dorvofen.funimation.android.adapters.MergeAdapter;
import com.dorvofen.funimation.android.adapters.NoResultsAdapter;
import com.dorvofen.funimation.android.util.LoadingListScrollCallback;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

/**
 * Provides a way to add auto pagination to any list fragment that also provides a <code>List</code> of objects as <code>T</code>
 */
public abstract class LoadingListFragment<T> extends FunimationListFragment
		implements LoaderManager.LoaderCallbacks<List<T>>, AbsListView.OnScrollListener, LoadingListScrollCallback {
	private static final String TAG = LoadingListFragment.class.getSimpleName();

	/**
	 * SUPPORTS_PAGING is the subclass's opt-in, set through enablePaging(). mEnablePaging is the
	 * runtime switch. It turns on after the first non-empty result and off after an empty result
	 * or turnOffPaging(). onScroll needs both to be true before it fetches another page.
	 */
	protected boolean SUPPORTS_PAGING = false;
	private boolean mEnablePaging = false;

	private MergeAdapter mAdapter;
	private LoadAdapter mLoadAdapter;
	private int currentPage = 0;
	/**
	 * Starts true so that onScroll cannot request a page before the first load has finished. Only
	 * onLoadFinished clears it.
	 */
	private boolean loading = true;
	private int mLoaderID = 0;

	private Bundle mArgs;
	private int mScrollstate = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	private List<T> mLastData = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retaining the instance keeps the adapters, the page number and mLoaderID across
		// rotation, so onViewCreated reconnects to the same loader.
		setRetainInstance(true);
		initFragmentAdapters();
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	/**
	 * makes the fragment reload again by starting from page 0
	 */
	public void resetLoadingList() {
        Log.i(TAG, "resetLoadingList");
		initFragmentAdapters();
		getLoaderManager().destroyLoader(mLoaderID);
		// initFragmentAdapters runs first, which clears mLastData. The next delivery is therefore
		// treated as first data and starts again from page 0 under a new loader id.
		getLoaderManager().initLoader(++mLoaderID, null, this);
	}

	/**
	 * Calling this method can change the arguments of the fragment that is already created.
	 *
	 * @param args the new arguments
	 */
	public void changeArgments(Bundle args) {
		Log.d(TAG, "changeArgments()");
		// This is a reference comparison. Passing the same Bundle instance again does nothing,
		// even if its contents were changed.
		if (args!= mArgs) {
			mArgs = args;
			initFragmentAdapters();
			getLoaderManager().destroyLoader(mLoaderID);
			getLoaderManager().initLoader(++mLoaderID, null, this);
		}

	}

	@Override
	public int getScrollstate() {
		return mScrollstate;
	}

	/**
	 * Returns any arguments for the fragment. If a call is made to <code>changeArgments()</code> then mArgs is used,
	 * otherwise returns from <code>super.getArguments()</code>.
	 *
	 * @return the arguments for the fragment
	 */
	public Bundle getFragmentArguments() {
		return (mArgs == null) ? super.getArguments() : mArgs;
	}

	/**
	 * Returns the value for a given key out of the <code>Bundle args</code>. If no value exists for
	 * the given key, then the default value is returned instead.
	 *
	 * @param key the key to look for
	 * @param defaultValue the value to return by default
	 * @param args the bundle to search on
	 * @return the default value or the corresponding value from the bundle, if it exists
	 */
	public String getStringArgument(String key, String defaultValue, Bundle args) {
		String retVal = defaultValue;
		// A key that is present but holds null returns null, not defaultValue. A null args throws.
		if (args.containsKey(key)) retVal = args.getString(key);

		return retVal;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.getListView().setOnScrollListener(this);
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		Log.d(TAG, "onViewCreated");

		this.getListView().setOnScrollListener(this);

		LoaderManager lm = getLoaderManager();
		Log.d(TAG, "starting loader fresh");
		// This uses mLoaderID, which is no longer 0 after a reset or an argument change.
		lm.initLoader(mLoaderID, null, this);
	}

	/**
	 * Resets any adapters to base state. This consists of creating new instances of the
	 * mAdapter and mLoadAdapter, showing the loading adapter and starting again from page 0.
	 */
	private void initFragmentAdapters() {
		Log.d(TAG, "initFragmentAdapters()");
		// Clearing mLastData makes the next onLoadFinished call getAdapter() instead of
		// updateAdapter().
		mLastData = null;
		currentPage = 0;
		mAdapter = new MergeAdapter();
		mLoadAdapter = new LoadAdapter();
		loading = true;

		mAdapter.addAdapter(mLoadAdapter);
		setListAdapter(mAdapter);
	}

	/**
	 * call this method to turn paging on. Multiple calls to this method
	 * is indempotent
	 */
	public void enablePaging() {
		SUPPORTS_PAGING = true;
	}

	/**
	 * @return the current page that's been loaded
	 */
	public int getCurrentPage(){
		return currentPage;
	}

	@Override
	public Loader<List<T>> onCreateLoader(int id, Bundle args) {
		Log.d(TAG, "onCreateLoader");

		return new FunimationTaskLoader<T>(this);
	}

	public void turnOffPaging() {
		mEnablePaging = false;
	}

	@Override
	public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
		Log.d(TAG, "onLoadFinished");
		// The loader hands its last page again when the view is made again; it is shown already.
		if (data != null && data == mLastData) return;

		// The loading row is removed on every delivery. onScroll adds it back only while a further
		// page is being fetched.
		mAdapter.removeAdapter(mLoadAdapter);
		if (data != null && data.size() > 0) {
			if (mLastData == null) {
				Log.d(TAG, "mLastData == null (first time seeing data for this loader)");
				mLastData = data;
				mAdapter.addAdapter(getAdapter(data));
				if (SUPPORTS_PAGING) mEnablePaging = true;

			} else {
				Log.d(TAG, "mLastData != null");
				updateAdapter(data);
				mLastData = data;
				// If the merge adapter shows no rows after the update, the data adapter is added
				// again.
				if (mAdapter.getCount() == 0) {
					Log.d(TAG, "for some reason we lost our adapter!");
					mAdapter.addAdapter(getAdapter(data));
				}
			}

		} else {
			Log.d(TAG, "no results");
			mLastData = null;
			mEnablePaging = false;
			// An empty later page keeps the rows already loaded and just stops paging. The
			// no-results adapter appears only when the list is otherwise empty.
			if (mAdapter.getCount() == 0) {
				mAdapter.addAdapter(getNoResultsAdapter());
			}
		}
		mAdapter.notifyDataSetChanged();

		// Cleared last, after the adapters are settled, so the next onScroll may request another
		// page.
		loading = false;
		onLoaderFinished();
	}

	/**
	 * The adapter that will be shown when no results are found.
	 *
	 * @return the adapter to show no results
	 */
	public BaseAdapter getNoResultsAdapter() {
		return new NoResultsAdapter();
	}

	@Override
	public void onLoaderReset(Loader<List<T>> loader) {
		Log.d(TAG, "onLoaderReset");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		Log.d(TAG, "onScrollStateChanged " + state);
		mScrollstate = state;
	}

	private boolean mOverScrolled;
	@Override
	public boolean isOverScrolled() {
		return mOverScrolled;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Check if we are draging and overscrolling the top of the list
		if (mScrollstate != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem == 0) {
			mOverScrolled = true;
		} else {
			mOverScrolled = false;
		}

		boolean getMore = false;

		// Fires when the last or second-to-last row is visible. For example, with 20 rows, 5
		// visible starting at 14: 14 + 5 = 19 >= 19.
		if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
			getMore = true;
		}

		if (getMore && mEnablePaging && SUPPORTS_PAGING && !loading) {
			// Incremented before the restart because loadInBackground reads the page through
			// getCurrentPage().
			currentPage++;
			Log.d(TAG, "fetching next page... " + currentPage);
			loading = true;
			mAdapter.addAdapter(mLoadAdapter);
			mAdapter.notifyDataSetChanged();
			getLoaderManager().restartLoader(mLoaderID, null, this);
		}
	}

	/**
	 * Updates the backing adapter when new data is delivered by the Loader
	 *
	 * @param newData the new data
	 */
	public abstract void updateAdapter(List<T> newData);

	/**
	 * Called when the Loader delivers new data <b>FOR THE FIRST TIME</b>.
	 *
	 * @param currentData the initial data.
	 */
	public abstract ListAdapter getAdapter(List<T> currentData);

	/**
	 * Subclasses <b>MUST</b> override and implement this method. Use <code>getFragmentArguments()</code>
	 * in place of the normal <code>getArguments()</code> so if a call was made to
	 * <code>changeArgments()</code> you proper arguments are returned.
	 */
	public abstract List<T> loadInBackground();

	/**
	 * Called when the backing Loader finishes
	 *
	 */
	public abstract void onLoaderFinished();

	/**
	 * Runs the fragment's loadInBackground() on the loader's worker thread and caches the last
	 * result in mData.
	 */
	static class FunimationTaskLoader<T> extends AsyncTaskLoader<List<T>> {
		private static final String TAG = FunimationTaskLoader.class.getSimpleName();

		private List<T> mData = null;
		private LoadingListFragment<T> mFragment;

		public FunimationTaskLoader(LoadingListFragment<T> f) {
			super(f.getActivity());
			mFragment = f;
		}

		@Override
		public List<T> loadInBackground() {
			Log.d(TAG, "loadInBackground");
			return mFragment.loadInBackground();
		}

		@Override
		protected void onReset() {
			super.onReset();
			Log.d(TAG, "onReset");
			// Ensure loader has stopped
			onStopLoading();
			mData = null;
		}

		@Override
		protected void onStartLoading() {
			Log.v(TAG, "Starting Loader" + getId());
			// Start a new load if the content changed or no data exists yet
			if (takeContentChanged() || mData == null) {
				Log.d(TAG, "onStartLoading: data is null, forceing load.");
				forceLoad();
			}

			// Deliver any data already loaded
			if (mData != null) {
				Log.d(TAG, "delivering old data..");
				deliverResult(mData);
			}
		}

		@Override
		protected void onStopLoading() {
			cancelLoad();
		}

		@Override
		public void deliverResult(List<T> data) {
			// A result that arrives after reset is dropped. A result that arrives while stopped is
			// kept and delivered on the next start.
			if (isReset()) {
				mData = null;
			} else {
				mData = data;
				if (isStarted()) {
					super.deliverResult(data);
				}
			}
		}

	}

}
