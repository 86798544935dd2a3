/*
 * Reuses the paging, adapter building and page appending of MoviesAllFragment but fetches popular
 * movies, with the same filters, nid argument (-1 when absent) and current page.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Movie;

import java.util.List;

public class MoviesPopularFragment extends MoviesAllFragment {

	@Override
	public List<Movie> loadInBackground() {
        int nid = getFragmentArguments().getInt("nid", -1);
		return FunimationApplication.getApi().getPopularMovies(nid, getUserRating(), getUserGenre(), getUserLanguage(), getUserQuality(), getSearchFilter(), getCurrentPage());
	}

}
