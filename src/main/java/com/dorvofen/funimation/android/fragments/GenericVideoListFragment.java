/*
 * Abstract base for video lists that turns filter values from the fragment's arguments into
 * FunimationAPI enums. It uses the inherited getFragmentArguments and getStringArgument helpers,
 * falling back to "All" or SD when a key is absent. It also sets the TV-style empty-result
 * adapter.
 */
package com.dorvofen.funimation.android.fragments;

import android.widget.BaseAdapter;

import com.dorvofen.funimation.android.adapters.NoResultsAdapter;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.libs.util.helpers.Log;

/**
 *
 * Generic Video list, reads the user filters (genre, rating, etc) and the search filter from the fragment
 * arguments
 *
 */
public abstract class GenericVideoListFragment<T> extends LoadingListFragment<T> {

    private static final String TAG = "GenericVideoListFragment";

    protected String getSearchFilter() {
        String searchFilter = null;
        // Returns null when there are no arguments or no "search_query" key.
        if (getFragmentArguments() != null && getFragmentArguments().containsKey("search_query")) {
            searchFilter = getFragmentArguments().getString("search_query");

            Log.d(TAG, "found searchfilter in args: " + searchFilter);
        } else {
            Log.d(TAG, "didnt find a search filter ");
        }

        return searchFilter;
    }

    protected FunimationAPI.Genre getUserGenre() {
        // Only the genre string is lower-cased before lookup; the rating string is passed as
        // stored.
        String userGenre = getStringArgument("filter_genre", "All", getFragmentArguments()).toLowerCase();
        return FunimationAPI.getGenreFromString(userGenre);
    }

    protected FunimationAPI.Rating getUserRating() {
        String userRating = getStringArgument("filter_rating", "All", getFragmentArguments());
        return FunimationAPI.getRatingFromString(userRating);
    }

    protected FunimationAPI.Quality getUserQuality() {
        // Quality.valueOf needs an exact, case-sensitive constant name and throws
        // IllegalArgumentException for any other string.
        return FunimationAPI.Quality.valueOf(getStringArgument("filter_quality", FunimationAPI.Quality.SD.name(), getFragmentArguments()));
    }

    protected FunimationAPI.Language getUserLanguage() {
        String userLanguage = getStringArgument("filter_lang", "All", getFragmentArguments());
        // Language.valueOf throws IllegalArgumentException unless the string exactly matches a
        // constant name.
        return FunimationAPI.Language.valueOf(userLanguage);
    }

    @Override
    public BaseAdapter getNoResultsAdapter() {
        return new NoResultsAdapter(NoResultsAdapter.NoResultsType.TV);
    }

    @Override
    public void onLoaderFinished() {

    }

}
