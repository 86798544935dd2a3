package com.dorvofen.funimation.android.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.dorvofen.funimation.android.adapters.LoadAdapter;
import com.dorvofen.funimation.android.adapters.MergeAdapter;
import com.dorvofen.funimation.android.adapters.NoResultsAdapter;
import com.dorvofen.funimation.android.util.LoadingListScrollCallback;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

/**
 *
 *
 * Base fragment class that uses a GridView and a {@link MergeAdapter} to create a paging loading list fragment,
 * always assumes there will be more than 1 view/group of items in the list so it uses a {@link MergeAdapter} to
 * facilitate that.
 *
 */
public abstract class LoadingGridFragment<T> extends SherlockFragment implements LoaderManager.LoaderCallbacks<List<T>>,
        AbsListView.OnScrollListener, LoadingListScrollCallback {
    private static final String TAG = "LoadingListFragment";

    /**
     * Set through enablePaging. On its own it does not request pages. mEnablePaging must also be
     * true, and that only happens after the first non-empty load.
     */
    protected boolean SUPPORTS_PAGING = false;

    private boolean mEnablePaging = false;
    private int currentPage = 0;
    /**
     * Starts true so onScroll cannot request a page before the first load finishes.
     */
    private boolean loading = true;
    private Bundle mArgs;
    /**
     * Bumped on each reset so the new loader does not hand back data cached under the old id.
     */
    private int mLoaderID = 0;
    private int mScrollstate = 0;
    private List<T> mLastData = null;

    private GridView mGridView;
    private MergeAdapter mAdapter;
    private LoadAdapter mLoadAdapter;

    // true while the grid is scrolling with its first item visible
    private boolean mOverScrolled;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps adapters, arguments and loader id across configuration
        // changes. onCreateView attaches mAdapter to the new grid.
        setRetainInstance(true);
        initFragmentAdapters();
    }

    public void resetLoadingList() {
        initFragmentAdapters();
        getLoaderManager().destroyLoader(mLoaderID);
        // Pre-increment destroys the old id and starts a new one, for example destroy 0, then init
        // 1.
        getLoaderManager().initLoader(++mLoaderID, null, this);
    }

    public void changeArgments(Bundle args) {
        Log.d(TAG, "changeArgments()");

        // change the argments for this fragment and reload
        if (args != mArgs) {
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

    public Bundle getFragmentArguments() {
        // Falls back to the fragment's own arguments until changeArgments supplies a Bundle.
        return mArgs == null ? super.getArguments() : mArgs;
    }

    public String getStringArgument(String key, String defaultValue, Bundle args) {
        String retVal = defaultValue;

        // args must be non-null. A key stored with a null value returns null, not the default.
        if (args.containsKey(key)) {
            retVal = args.getString(key);
        }

        return retVal;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mGridView = new GridView(getActivity());
        mGridView.setNumColumns(GridView.AUTO_FIT);
        mGridView.setAdapter(mAdapter);
        return mGridView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGridView.setOnScrollListener(this);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        mGridView.setOnScrollListener(this);
        LoaderManager lm = getLoaderManager();
        Log.d(TAG, "starting loader fresh");
        lm.initLoader(mLoaderID, null, this);
    }

    private void initFragmentAdapters() {
        Log.d(TAG, "initFragmentAdapters()");
        mLastData = null;
        currentPage = 0;
        // Every reset starts from an empty merge adapter with only the loading row, at page 0.
        mAdapter = new MergeAdapter();
        mLoadAdapter = new LoadAdapter();
        loading = true;
        // add the loader to the front of the adapter list
        mAdapter.addAdapter(mLoadAdapter);
        // the grid only exists once the view has been created
        if (mGridView != null) {
            mGridView.setAdapter(mAdapter);
        }
    }

    /**
     * Marks this fragment as supporting paging; paging starts after the first data load. Call
     * {@link #turnOffPaging()} when there are no more pages to request.
     */
    public void enablePaging() {
        SUPPORTS_PAGING = true;
    };

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public Loader<List<T>> onCreateLoader(int id, Bundle args) {
        Log.d(TAG, "onCreateLoader");
        return new FunimationTaskLoader<T>(this);
    }

    public void turnOffPaging() {
        mEnablePaging = false;
    };


    /*
     * Subclasses that page must call {@link #enablePaging} to allow requests for further pages, and call
     * {@link #turnOffPaging()} when there is no more data to load.
     */
    @Override
    public void onLoadFinished(Loader<List<T>> loader, List<T> data) {
        Log.d(TAG, "onLoadFinished");
        // The loading row comes out before any data is added, so it never sits under the results.
        mAdapter.removeAdapter(mLoadAdapter);
        if (data != null && data.size() > 0) {
            // The first non-empty result for this loader builds the main adapter. Later results go
            // to updateAdapter.
            if (mLastData == null) {
                Log.d(TAG, "mLastData == null (first time seeing data for this loader)");
                mLastData = data;
                // add the main data adapter
                mAdapter.addAdapter(getAdapter(data));
                if (SUPPORTS_PAGING) {
                    mEnablePaging = true;
                }
            } else {
                Log.d(TAG, "mLastData != null");
                updateAdapter(data);
                mLastData = data;
                // the adapter lost itself so re-add again
                if (mAdapter.getCount() == 0) {
                    Log.d(TAG, "for some reason we lost our adapter!");

                    mAdapter.addAdapter(getAdapter(data));
                }
            }
        } else {
            Log.d(TAG, "no results");
            mLastData = null;

            // An empty result stops paging. The no-results row is added only when nothing else is
            // showing, so an empty later page keeps the items already listed.
            mEnablePaging = false;
            // set the no results adapter
            if (mAdapter.getCount() == 0) {
                mAdapter.addAdapter(getNoResultsAdapter());
            }
        }

        mAdapter.notifyDataSetChanged();
        // Clearing this lets onScroll request the next page.
        loading = false;
    }

    public BaseAdapter getNoResultsAdapter() {
        return new NoResultsAdapter();
    }

    @Override
    public void onLoaderReset(Loader<List<T>> loader) {
        Log.d(TAG, "onLoaderReset");
    }

    // ---------------------------
    // SCROLL STUFF
    // ---------------------------
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "onScrollStateChanged " + scrollState);
        mScrollstate = scrollState;
    }

    @Override
    public boolean isOverScrolled() {
        return mOverScrolled;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // track whether the grid is scrolling at its top
        if (mScrollstate != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem == 0) {
            mOverScrolled = true;
        } else {
            mOverScrolled = false;
        }

        boolean getMore = false;
        // Fires within one item of the end. For example, first 10 + visible 8 = 18, which is >= 19
        // - 1, so more is requested.
        if (firstVisibleItem + visibleItemCount >= totalItemCount - 1) {
            getMore = true;
        }

        // The loading flag blocks repeat requests while scroll events keep firing during a fetch.
        if (getMore && mEnablePaging && SUPPORTS_PAGING && !loading) {
            currentPage++;
            Log.d(TAG, "fetching next page... " + currentPage);
            loading = true;
            // show the loading item while the next page loads
            mAdapter.addAdapter(mLoadAdapter);
            mAdapter.notifyDataSetChanged();
            // Restarting the same id reruns loadInBackground. Subclasses read getCurrentPage to
            // choose the page.
            getLoaderManager().restartLoader(mLoaderID, null, this);
        }
    }

    /**
     * Runs on the loader's background thread and returns the data for the current page.
     */
    public abstract List<T> loadInBackground();

    /**
     * This method must return the main display adapter that is added to the {@link MergeAdapter}. Make sure to call
     * {@link #enablePaging} If you want to keep requesting data
     *
     * @param data
     * @return a non null adapter
     */
    public abstract ListAdapter getAdapter(List<T> data);

    /**
     * Called instead of {@link #getAdapter(List)} when new data is loaded after the first load for this loader.
     *
     * @param data
     */
    public abstract void updateAdapter(List<T> data);

    /**
     * Runs the fragment's loadInBackground on the AsyncTaskLoader worker thread and caches the
     * last delivered list.
     */
    static class FunimationTaskLoader<T> extends AsyncTaskLoader<List<T>> {
        private static final String TAG = "FunimationTaskLoader";
        private List<T> mData = null;
        private LoadingGridFragment<T> mFragment = null;

        public FunimationTaskLoader(LoadingGridFragment<T> f) {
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
            // Ensure the loader is stopped
            onStopLoading();
            // Clearing the cache makes the next onStartLoading force a fresh load.
            mData = null;
        }

        @Override
        protected void onStartLoading() {
            Log.v(TAG, "Starting Loader" + getId());
            // Loads when content changed or nothing is cached. A cached list is still delivered
            // right away below.
            if (takeContentChanged() || mData == null) {
                Log.d(TAG, "onStartLoading: data is null, forceing load.");
                forceLoad();
            }
            // deliver the old data if we have it.
            if (mData != null) {
                Log.d(TAG, "delivering old data..");
                deliverResult(mData);
            }
        }

        @Override
        protected void onStopLoading() {
            cancelLoad();
        }

        public void deliverResult(List<T> data) {
            // Results arriving after reset are dropped. Results arriving while stopped are cached
            // and delivered on the next start.
            if (isReset()) {
                // A result came in after the loader was reset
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
