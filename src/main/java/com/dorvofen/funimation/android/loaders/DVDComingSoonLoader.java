/*
 * Fetches one page of coming-soon DVD products, using only the current page. The argument Bundle
 * goes to the superclass and is not read here.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Product;

import java.util.List;

public class DVDComingSoonLoader extends AbsNextPageLoader<Product> {

	public DVDComingSoonLoader(Context context, Bundle args) {
		super(context, args);
	}

    @Override
    public List<Product> loadInBackground() {
        return FunimationApplication.getApi().getComingSoonDVDs(
                getCurrentPage());
    }
}
