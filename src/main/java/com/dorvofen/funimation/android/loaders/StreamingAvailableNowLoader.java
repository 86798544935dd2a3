/*
 * Fetches one page of shows available to stream now, asking the app-wide API for the page number
 * held by the paging base class.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Show;

import java.util.List;

public class StreamingAvailableNowLoader extends AbsNextPageLoader<Show> {

    public StreamingAvailableNowLoader(Context context, Bundle arguments) {
        super(context, arguments);
    }

    @Override
    public List<Show> loadInBackground() {
        // The API's list is returned as is, with no filtering or sorting here.
        return FunimationApplication.getApi().getStreamingAvailableNow(getCurrentPage());
    }

}
