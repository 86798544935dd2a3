/*
 * Same clip list as ClipsAllFragment, except that each page comes from the API's popular-clips
 * call with the same nid, filters, search text and page; the adapter and paging are inherited
 * unchanged.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Clip;

import java.util.List;

public class ClipsPopularFragment extends ClipsAllFragment{
	@Override
	public List<Clip> loadInBackground() {
		int nid = getFragmentArguments().getInt("nid", -1);
		return FunimationApplication.getApi().getPopularClips(
				nid,
				getUserRating(),
				getUserGenre(),
				getUserLanguage(),
				getUserQuality(), 
				getSearchFilter(),
				getCurrentPage());
	}
}
