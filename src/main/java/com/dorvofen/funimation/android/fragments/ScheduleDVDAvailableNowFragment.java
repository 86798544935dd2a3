/*
 * Paged list of products that are available now, fetched through the application-wide API one page
 * at a time. The first page builds a ProductAdapter through getAdapter, and later pages are
 * appended through updateAdapter. When addItems returns false, paging is turned off. An empty
 * result uses the schedule-type no-results adapter.
 */
package com.dorvofen.funimation.android.fragments;

import android.widget.BaseAdapter;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.adapters.NoResultsAdapter;
import com.dorvofen.funimation.android.adapters.ProductAdapter;
import com.dorvofen.funimation.android.models.Product;

import java.util.List;

public class ScheduleDVDAvailableNowFragment extends LoadingListFragment<Product>{

	private ProductAdapter mProductAdapter;
	
	public ScheduleDVDAvailableNowFragment() {
		super();
		
		// Enabled in the constructor so paging is on before any page is requested.
		enablePaging();
	}
	
	@Override
	public List<Product> loadInBackground() {
		return FunimationApplication.getApi().getAvailableDVDs(getCurrentPage());
	}

	@Override
	public BaseAdapter getAdapter(List<Product> data) {
		mProductAdapter = new ProductAdapter(getActivity(), data);
		return mProductAdapter;
	}

	@Override
	public void updateAdapter(List<Product> data) {
		// Assumes getAdapter already ran and created mProductAdapter; a false return stops further
		// page requests.
		boolean noDupes = mProductAdapter.addItems(data);		
		if(!noDupes)
			turnOffPaging();
	}
	
	@Override
	public BaseAdapter getNoResultsAdapter() {
		return new NoResultsAdapter(NoResultsAdapter.NoResultsType.SCHEDULE);
	}

	@Override
	public void onLoaderFinished() {}
}
