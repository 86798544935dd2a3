/*
 * Fetches one page of titles listed as coming soon to streaming, using the app-wide API and the
 * page number held by the paging base class.
 */
package com.dorvofen.funimation.android.loaders;

import android.content.Context;
import android.os.Bundle;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.StreamingTitle;

import java.util.List;

public class StreamingComingSoonLoader extends AbsNextPageLoader<StreamingTitle> {
    
    public StreamingComingSoonLoader(Context context, Bundle arguments) {
        super(context, arguments);
    }
    
    @Override
    public List<StreamingTitle> loadInBackground() {
        // Unlike the available-now list, these items are typed as StreamingTitle rather than Show.
        return FunimationApplication.getApi().getStreamingComingSoon(getCurrentPage());
    }
    
}
