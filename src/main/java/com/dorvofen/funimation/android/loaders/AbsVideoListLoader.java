/*
 * Base for filtered video list loaders. Like the page loader, it fixes the page from the "page"
 * argument at construction. It also turns the "filter_quality" argument into a Quality value that
 * subclasses pass to the API.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;

import java.util.List;

public abstract class AbsVideoListLoader<T> extends
        FunimationGenericLoader<List<T>> {
    public static final String EXTRA_PAGE = "page";

    private int mCurrentPage = 0;

    public AbsVideoListLoader(Context context, Bundle args) {
        super(context, args);

        if (null != args) {
            mCurrentPage = args.getInt(EXTRA_PAGE, 0);
        }
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    protected FunimationAPI.Quality getUserVideoQuality() {
        // Without the key the quality is SD. With it, the string must be the exact name of a
        // Quality constant: Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for a null value.
        return getArguments().containsKey("filter_quality") ? FunimationAPI.Quality
                .valueOf(getArguments().getString("filter_quality"))
                : FunimationAPI.Quality.SD;
    }

    @Override
    public abstract List<T> loadInBackground();

}
