package com.dorvofen.funimation.android.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.WereMovingActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class RetireCountdownView extends RelativeLayout{
	
    /**
     * Package shown in the store, used in both the store app link and the web URL.
     */
    private final String newAppPackageName = "com.dorvofen.funimation.android";

    public RetireCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from( getContext() ).inflate(R.layout.retire_countdown_view, this, true);
        
        // intercept all clicks so items below don't get pressed.
        this.setClickable(true);
        
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	// if there is more than one day left launch the "we're moving" info page.
            	if (daysLeft() > 1) {
            		Intent i = new Intent(getContext(), WereMovingActivity.class);
            		getContext().startActivity(i); 
            	}
            	else {
	            	// open the store app, falling back to the web store
	                try {
	                    // The store app link is tried first; if no app handles it, the web store
	                    // URL opens instead.
	                    getContext().startActivity(
	                            new Intent(Intent.ACTION_VIEW,
	                                    Uri.parse("market://details?id=" + newAppPackageName)));
	                } catch (ActivityNotFoundException e) {
	                    getContext().startActivity(
	                            new Intent(Intent.ACTION_VIEW,
	                                    Uri.parse("https://play.google.com/store/apps/details?id=" + newAppPackageName)));
	                }
                }
            }
        });
        
        
    }

    /**
     * @return how many days are left before sunset.
     */
    public static long daysLeft() {

    	// Calendar.set counts months from zero and leaves the time of day as it was when this
    	// Calendar was created.
    	Calendar expires = Calendar.getInstance();

    	// show the paid app deadline date countdown
    	if (FunimationApplication.isPaidApp()) { 
    		expires.set(2016, 4, 15);
    	}
    	// show the free app deadline date countdown
    	else {
    		expires.set(2016, 1, 25);
    	}

    	Calendar now = Calendar.getInstance();
    	now.setTime(new Date());
    	
    	long diff = expires.getTimeInMillis() - now.getTimeInMillis();
    	
    	// toDays truncates toward zero, so 1.9 days gives 1. A passed deadline gives 0 or a
    	// negative count, and callers treat all of these as the last day.
    	long days = TimeUnit.MILLISECONDS.toDays(diff);
    	
    	return days;
    }
    
    /**
     * Updates the UI in the countdown view according to how many days are left.
     * If there is more than one day left, the number of days is shown.
     * Otherwise the last day view is shown.
     */
    public void update() {

    	long days = daysLeft();

    	if (days > 1) {
			((TextView) findViewById(R.id.days)).setText(Long.toString(days));
    	}
    	else {
    		findViewById(R.id.not_last_day).setVisibility(View.GONE);
    		findViewById(R.id.last_day).setVisibility(View.VISIBLE);
    	}
    }
}
