/*
 * Loads a single product by id in the background; the id comes from the constructor instead of a
 * Bundle, so the base loader is given null arguments.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.models.Product;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;
import com.dorvofen.libs.util.helpers.Log;

public class ProductLoader extends FunimationGenericLoader<Product> {
	private static final String TAG = "ProductLoader";

	private int mId = 0;
	
	public ProductLoader(Context context, int id) {
		super(context, null);
		mId = id;
	}
	

	@Override
	public Product loadInBackground() {
		Log.d(TAG, "loadInBackground " + mId);
		
		Product product = null;
        // Only ProductNotFoundException is caught here; any other exception from getProduct
        // propagates out of loadInBackground.
        try {
            product = FunimationApplication.getApi().getProduct(mId);
        } catch (FunimationAPI.ProductNotFoundException e) {
            // an unknown product yields null
        }	
		return product;
	}

}
