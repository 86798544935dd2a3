package com.dorvofen.funimation.android.fragments;

import android.widget.BaseAdapter;

import com.dorvofen.funimation.android.activity.FunimationActivity;
import com.dorvofen.funimation.android.adapters.ProductAdapter;
import com.dorvofen.funimation.android.models.Product;
import com.dorvofen.libs.util.helpers.Log;

import java.util.List;

public class ScheduleDVDComingSoonFragment extends LoadingListFragment<Product> {

	private final String TAG = "ScheduleDVDComingSoonFragment";
	
	private ProductAdapter mProductAdapter;
	
	public ScheduleDVDComingSoonFragment() {
		super();
		
		enablePaging();
	}
	
	@Override
	public List<Product> loadInBackground() {
		return ((FunimationActivity) getActivity()).getApi().getComingSoonDVDs(getCurrentPage());
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		
		// The adapter exists only after the first page has loaded, so the refresh is skipped on an
		// earlier resume.
		if(mProductAdapter != null)
			mProductAdapter.notifyDataSetChanged();
		
		super.onResume();
	}
	
	@Override
	public BaseAdapter getAdapter(List<Product> data) {
		mProductAdapter = new ProductAdapter(getActivity(), data);
		return mProductAdapter;
	}

	@Override
	public void updateAdapter(List<Product> data) {
		// Requires the adapter built in getAdapter; a false result stops loading further pages.
		boolean noDupes = mProductAdapter.addItems(data);
		if(!noDupes)
			turnOffPaging();
	}

	@Override
	public void onLoaderFinished() {}
}
