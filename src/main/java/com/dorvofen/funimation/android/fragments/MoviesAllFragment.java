/*
 * Fetches movies page by page through the app's API, filtered by the nid argument, the user's
 * rating, genre, language, quality and search filter; the first list builds a MovieAdapter and
 * each later page is added to that adapter.
 */
package com.dorvofen.funimation.android.fragments;

import android.widget.BaseAdapter;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.adapters.MovieAdapter;
import com.dorvofen.funimation.android.models.Movie;

import java.util.List;

public class MoviesAllFragment extends GenericVideoListFragment<Movie> {
	private MovieAdapter mMovieAdapter;

	public MoviesAllFragment() {
		enablePaging();
	}

	@Override
	public List<Movie> loadInBackground() {
        // nid is -1 when absent.
        int nid = getFragmentArguments().getInt("nid", -1);
		return FunimationApplication.getApi().getAllMovies(nid, getUserRating(), getUserGenre(), getUserLanguage(), getUserQuality(), getSearchFilter(), getCurrentPage());
	}

	@Override
	public void updateAdapter(List<Movie> data) {
		// A false result from addItems turns paging off, so no further page is requested.
		boolean noDupes = mMovieAdapter.addItems(data);
		if (!noDupes) turnOffPaging();
	}

	@Override
	public BaseAdapter getAdapter(List<Movie> currentData) {
		mMovieAdapter = new MovieAdapter(getActivity(), currentData);
		return mMovieAdapter;
	}

}
