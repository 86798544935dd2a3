/*
 * Base for list loaders that fetch one page at a time: the page number is read once from the
 * arguments at construction and exposed through getCurrentPage for the subclass's
 * loadInBackground.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.util.FunimationGenericLoader;

import java.util.List;

public abstract class AbsNextPageLoader<T> extends FunimationGenericLoader<List<T>> {
    public static final String EXTRA_PAGE = "page";

    private int mCurrentPage = 0;

    public AbsNextPageLoader(Context context, Bundle args) {
        super(context, args);

        if (null != args) {
            // The page stays 0 when args is null or has no "page" key.
            mCurrentPage = args.getInt(EXTRA_PAGE, 0);
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    @Override
    public abstract List<T> loadInBackground();

}
