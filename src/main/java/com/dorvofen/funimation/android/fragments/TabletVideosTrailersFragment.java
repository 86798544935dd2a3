/*
 * Supplies the recent, popular and all trailer tabs of a tablet videos screen as three loader
 * callbacks, which the base fragment gets through the three getters. Each callback starts its own
 * loader type with the next page number. When results arrive, the callback either builds a
 * TrailerAdapter and adds it to the composite adapter from getAdapter(), or appends the page to
 * the adapter it already holds. The callbacks update currentPage and hasReachedEnd, and
 * resetDataAdapter drops the held adapter so the next finished load builds a new one.
 */
package com.dorvofen.funimation.android.fragments;

import android.os.Bundle;
import android.support.v4.content.Loader;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.adapters.TrailerAdapter;
import com.dorvofen.funimation.android.loaders.TrailersAllLoader;
import com.dorvofen.funimation.android.loaders.TrailersPopularLoader;
import com.dorvofen.funimation.android.loaders.TrailersRecentLoader;
import com.dorvofen.funimation.android.models.Trailer;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public class TabletVideosTrailersFragment extends
		AbsTabletVideosFragment<Trailer, Trailer> {

	private static final String TAG = "TabletVideosTrailersFragment";

	/**
	 * Each tab's callback is created once with the fragment, so its getter always returns the same
	 * object and the adapter it holds survives between loads.
	 */
	private RecentLoaderCallback mCallbackRecent = new RecentLoaderCallback();
	private PopularLoaderCallback mCallbackPopluar = new PopularLoaderCallback();
	private AllLoaderCallback mCallbackAll = new AllLoaderCallback();

	@Override
	public AbsLoaderCallback<Trailer> getRecentCallback() {
		return mCallbackRecent;
	}

	@Override
	public AbsLoaderCallback<Trailer> getPopularCallback() {
		return mCallbackPopluar;
	}

	@Override
	public AbsLoaderCallback<Trailer> getAllCallback() {
		return mCallbackAll;
	}

	private class RecentLoaderCallback extends AbsLoaderCallback<Trailer> {

		private static final String TAG = "RecentLoaderCallback";

		/**
		 * Null until the first page arrives and again after resetDataAdapter; this decides whether
		 * onLoaderFinished builds a new adapter or appends to this one.
		 */
		private TrailerAdapter mRecentAdapter;

		@Override
		public Loader<List<Trailer>> onCreateLoader(int id, Bundle args) {
			// Pre-increment, so the value put under "page" is one past the counter's value before
			// the call: with currentPage at 0 the loader is asked for page 1 and the counter is
			// left at 1.
			args.putInt("page", ++currentPage);
			return new TrailersRecentLoader(getActivity(), args);
		}

		@Override
		public void onLoaderFinished(Loader<List<Trailer>> loader,
				List<Trailer> data) {
			if (null == mRecentAdapter) {
				Log.d(TAG, "new Trailer adapter");
				mRecentAdapter = new TrailerAdapter(getActivity(), data);
				mRecentAdapter.disableBottomPadding();
				getAdapter().addAdapter(mRecentAdapter);
			} else {
				Log.d(TAG, "use existing adapter");
				// A false result from addItems is treated as a page of duplicates, and it sets
				// hasReachedEnd.
				boolean noDupes = mRecentAdapter.addItems(data);
				if (!noDupes) {
					Log.d(TAG, "found dupes.");
					hasReachedEnd = true;
				}

				// If the composite adapter reports no rows, the held adapter is added to it again
				// so the appended items have somewhere to show.
				if (getAdapter().getCount() == 0) {
					Log.d(TAG, "adapter is empty!");
					getAdapter().addAdapter(mRecentAdapter);
				}
			}
		}

		/**
		 * With the reference cleared, the next onLoaderFinished takes the creation branch and adds
		 * a new TrailerAdapter instead of appending.
		 */
		@Override
		public void resetDataAdapter() {
			mRecentAdapter = null;
		}

		@Override
		public String getTabName() {
			return getString(R.string.tab_videos_recent);
		}
	}

	/**
	 * Same flow as the recent tab, using TrailersPopularLoader and without the create and reuse
	 * debug logs.
	 */
	private class PopularLoaderCallback extends AbsLoaderCallback<Trailer> {

		private static final String TAG = "PopularLoaderCallback";

		private TrailerAdapter mPopularAdapter;

		@Override
		public Loader<List<Trailer>> onCreateLoader(int id, Bundle args) {
			args.putInt("page", ++currentPage);
			return new TrailersPopularLoader(getActivity(), args);
		}

		@Override
		public void onLoaderFinished(Loader<List<Trailer>> loader,
				List<Trailer> data) {
			if (null == mPopularAdapter) {
				mPopularAdapter = new TrailerAdapter(getActivity(), data);
				mPopularAdapter.disableBottomPadding();
				getAdapter().addAdapter(mPopularAdapter);
			} else {
				boolean noDupes = mPopularAdapter.addItems(data);
				if (!noDupes) {
					Log.d(TAG, "found dupes.");
					hasReachedEnd = true;
				}

				if (getAdapter().getCount() == 0) {
					Log.d(TAG, "adapter is empty!");
					getAdapter().addAdapter(mPopularAdapter);
				}
			}
		}

		@Override
		public void resetDataAdapter() {
			mPopularAdapter = null;
		}

		@Override
		public String getTabName() {
			return getString(R.string.tab_videos_popular);
		}
	}

	/**
	 * Same flow again, using TrailersAllLoader and the all-videos tab name.
	 */
	private class AllLoaderCallback extends AbsLoaderCallback<Trailer> {

		private static final String TAG = "AllLoaderCallback";

		private TrailerAdapter mAllAdapter;

		@Override
		public Loader<List<Trailer>> onCreateLoader(int id, Bundle args) {
			args.putInt("page", ++currentPage);
			return new TrailersAllLoader(getActivity(), args);
		}

		@Override
		public void onLoaderFinished(Loader<List<Trailer>> loader,
				List<Trailer> data) {
			if (null == mAllAdapter) {
				mAllAdapter = new TrailerAdapter(getActivity(), data);
				mAllAdapter.disableBottomPadding();
				getAdapter().addAdapter(mAllAdapter);
			} else {
				boolean noDupes = mAllAdapter.addItems(data);
				if (!noDupes) {
					Log.d(TAG, "found dupes.");
					hasReachedEnd = true;
				}

				if (getAdapter().getCount() == 0) {
					Log.d(TAG, "adapter is empty!");
					getAdapter().addAdapter(mAllAdapter);
				}
			}
		}

		@Override
		public void resetDataAdapter() {
			mAllAdapter = null;
		}

		@Override
		public String getTabName() {
			return getString(R.string.tab_videos_all);
		}
	}
}
