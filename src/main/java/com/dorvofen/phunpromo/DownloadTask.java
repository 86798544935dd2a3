/*
 * Builds a ScreenshotAdapter for a list of screenshot URLs and shows it in the screenshot pager.
 * onPreExecute finds the progress frame, screenshot container, pager and indicator by ID in the
 * Activity. It shows the progress frame and hides the screenshots. doInBackground creates the
 * adapter, and onPostExecute binds it at the requested position and swaps the visibility back.
 */
package com.dorvofen.phunpromo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class DownloadTask extends AsyncTask<Void, Integer,Void> {
	
	private FrameLayout flProgressBar;
	private ScreenshotAdapter screenshotAdapter = null;
	private WeakReference<Context> context = null;
	private ArrayList<String> screenshotList = null;
	private LinearLayout llScreenshots;
	private int scnPosition;
	private ViewPager pager;
	private CirclePageIndicator indicator;
	
	public DownloadTask(Context ctx,int screenPosition, ArrayList<String> screenshotUrlList) {
		if(context == null) {
			context = new WeakReference<Context>(ctx);
		}
		scnPosition = screenPosition; 
		screenshotList = screenshotUrlList;
	}

	@Override
	protected void onPreExecute() {
		// The weakly held Context must be an Activity whose view tree already contains every
		// ViewIDs screenshot view.
		flProgressBar = (FrameLayout) ((Activity)context.get()).findViewById(ViewIDs.SCREENSHOTS_PROGRESSBAR);
		llScreenshots = (LinearLayout) ((Activity)context.get()).findViewById(ViewIDs.SCREENSHOTS_VIEWPAGER);
		flProgressBar.setVisibility(View.VISIBLE);
		llScreenshots.setVisibility(View.GONE);
		pager = (ViewPager) ((Activity)context.get()).findViewById(ViewIDs.SCREENSHOTS_VIEWPAGER_IMAGE);
		indicator = (CirclePageIndicator)((Activity)context.get()).findViewById(ViewIDs.SCREENSHOTS_VIEWPAGER_INDICATOR);
		
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		if(screenshotAdapter == null){
			// The adapter receives the weak reference, not the Context itself.
			screenshotAdapter = new ScreenshotAdapter(context,screenshotList);
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		pager.setAdapter(screenshotAdapter);
	     // Pages exist only once the adapter is set, so the position is applied after setAdapter.
	     pager.setCurrentItem(scnPosition);
		 // The indicator is attached only after the pager has its adapter and position.
		 indicator.setViewPager(pager);
		 indicator.setCurrentItem(scnPosition);
		flProgressBar.setVisibility(View.GONE);
		llScreenshots.setVisibility(View.VISIBLE);	
	}
}
