/*
 * Same clip list as ClipsAllFragment, except that each page comes from the API's recent-clips call
 * with the same nid, filters, search text and page; the adapter and paging are inherited
 * unchanged.
 */
package com.dorvofen.funimation.android.fragments;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Clip;

import java.util.List;

public class ClipsRecentFragment extends ClipsAllFragment {
	@Override
	public List<Clip> loadInBackground() {
		int nid = getFragmentArguments().getInt("nid", -1);
		return FunimationApplication.getApi().getRecentClips(
				nid,
				getUserRating(),
				getUserGenre(),
				getUserLanguage(),
				getUserQuality(),
				getSearchFilter(),
				getCurrentPage());
	}
}
