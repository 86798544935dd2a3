/*
 * Builds the schedule screen as four tabs in a fixed order. Each tab is handed to the tab view as
 * a fragment class, a title and an optional argument bundle.
 */
package com.dorvofen.funimation.android.activity;

import android.os.Bundle;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.fragments.ScheduleDVDAvailableNowFragment;
import com.dorvofen.funimation.android.fragments.ScheduleDVDComingSoonFragment;
import com.dorvofen.funimation.android.fragments.ScheduleStreamingAvailableNowFragment;
import com.dorvofen.funimation.android.fragments.ScheduleStreamingComingSoonFragment;
import com.dorvofen.funimation.android.views.TabbedListViewF;

/**
 * The schedule: DVDs out now and coming soon, shows streaming now and coming soon.
 */
public class ScheduleActivity extends FunimationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        setTitle(R.string.title_schedule);
        // The layout's tabbedListView must be a TabbedListViewF, or this cast throws at startup.
        TabbedListViewF tabs = (TabbedListViewF) findViewById(R.id.tabbedListView);
        tabs.addTab(this, ScheduleDVDAvailableNowFragment.class, getString(R.string.tab_dvd_now), null);
        tabs.addTab(this, ScheduleDVDComingSoonFragment.class, getString(R.string.tab_dvd_soon), null);
        // Only the streaming-now tab gets the "streaming" flag. The streaming-soon tab and both
        // DVD tabs get null arguments.
        Bundle streaming = new Bundle();
        streaming.putBoolean("streaming", true);
        tabs.addTab(this, ScheduleStreamingAvailableNowFragment.class, getString(R.string.tab_streaming_now), streaming);
        tabs.addTab(this, ScheduleStreamingComingSoonFragment.class, getString(R.string.tab_streaming_soon), null);
    }
}
