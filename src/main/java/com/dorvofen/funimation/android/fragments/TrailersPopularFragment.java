/*
 * Inherits the all-trailers fragment's paging and adapter handling but fetches popular trailers
 * with the same arguments, taking the API from the application's static getApi instead of the
 * hosting activity.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Trailer;

import java.util.List;

public class TrailersPopularFragment extends TrailersAllFragment {

    @Override
    public List<Trailer> loadInBackground() {
        int nid = getFragmentArguments().getInt("nid", -1);
        return FunimationApplication.getApi().getPopularTrailers(
                nid, getUserRating(), getUserGenre(), getUserLanguage(),
                getUserQuality(), getSearchFilter(), getCurrentPage());
    }

}
