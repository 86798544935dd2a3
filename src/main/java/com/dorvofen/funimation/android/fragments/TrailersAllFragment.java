/*
 * Fetches trailers page by page from the API for a paged list, passing the nid argument, the
 * user's filter settings and the current page. getAdapter creates the adapter and keeps it in a
 * field, and updateAdapter appends later pages to that same adapter, so getAdapter must run before
 * updateAdapter.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.activity.FunimationActivity;
import com.dorvofen.funimation.android.adapters.FunimationBaseAdapter;
import com.dorvofen.funimation.android.adapters.TrailerAdapter;
import com.dorvofen.funimation.android.models.Trailer;

import java.util.List;

public class TrailersAllFragment extends GenericVideoListFragment<Trailer> {

    private TrailerAdapter mTrailerAdapter;

    public TrailersAllFragment() {
        // Paging is switched on from construction, and the popular and recent subclasses inherit
        // this.
        enablePaging();
    }

    @Override
    public List<Trailer> loadInBackground() {
        // nid is -1 when the argument is absent.
        int nid = getFragmentArguments().getInt("nid", -1);
        return ((FunimationActivity) getActivity()).getApi().getAllTrailers(
                nid, getUserRating(), getUserGenre(), getUserLanguage(),
                getUserQuality(), getSearchFilter(), getCurrentPage());
    }

    @Override
    public FunimationBaseAdapter getAdapter(List<Trailer> data) {
        mTrailerAdapter = new TrailerAdapter(getActivity(), data);
        return mTrailerAdapter;
    }

    @Override
    public void updateAdapter(List<Trailer> data) {
        boolean noDupes = mTrailerAdapter.addItems(data);
        // A false result from addItems makes this list call turnOffPaging.
        if(!noDupes){
            turnOffPaging();
        }
    }
}
