/*
 * Shows a paged list of shows: getAdapter builds a ShowAdapter and keeps it in a field, and
 * updateAdapter appends each later page to that same adapter, so it relies on getAdapter having
 * run first; onLoaderFinished does nothing.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.adapters.FunimationBaseAdapter;
import com.dorvofen.funimation.android.adapters.ShowAdapter;
import com.dorvofen.funimation.android.models.Show;

import java.util.List;

/**
 * A paged list of shows; a row opens the show's page (FunimationListFragment). Subclasses load
 * the shows.
 */
public abstract class ShowsListFragment extends LoadingListFragment<Show> {

    private ShowAdapter mShowAdapter;

    @Override
    public FunimationBaseAdapter getAdapter(List<Show> data) {
        mShowAdapter = new ShowAdapter(getActivity(), data, false, false, this);
        return mShowAdapter;
    }

    @Override
    public void updateAdapter(List<Show> data) {
        // A false result from addItems is taken as the end of the data, so paging is switched off.
        if (!mShowAdapter.addItems(data)) {
            turnOffPaging();
        }
    }

    @Override
    public void onLoaderFinished() {
    }
}
