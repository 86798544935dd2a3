/*
 * LinearLayout panel that, while marked open, claims touch-down gestures and, when an animation
 * ends while marked closed, hides the child whose id comes from a required XML attribute. The open
 * flag is changed only by setOpen and setClosed, so callers must set it before the animation
 * finishes.
 */
package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.dorvofen.funimation.android.R;
import com.dorvofen.libs.util.helpers.Log;

public class SlidingPanel extends LinearLayout {
	
	private int contentToHide;
	private LinearLayout mLayoutContentToHide;
	private boolean mIsOpen = false;
	private String TAG = "SlidingPanel";

	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SlidingPanel);

		// Index 0 of the SlidingPanel styleable; 0 means the attribute is unset, which the check
		// below rejects.
		contentToHide = a.getResourceId(0, 0);
		a.recycle();
        if(contentToHide == 0) {
            throw new IllegalArgumentException("The contentToHide attribute is required and must refer to a valid child.");
        }
        Log.d(TAG, "contentID: " + contentToHide);
	}
	
    public void setClosed() {
    	mIsOpen = false;
    }

    public void setOpen() {
    	mIsOpen = true;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	Log.d(TAG, "isOpen: " + mIsOpen);
    	// When closed, returning false lets touches fall through to the views beneath.
    	if(event.getAction() == MotionEvent.ACTION_DOWN && mIsOpen) {
    	    Log.d(TAG, "onTouchEvent");
    	    return true;
    	}
        return false;
    }
    
    @Override
    protected void onAnimationEnd() {
		
		super.onAnimationEnd();
		Log.d(TAG, "onAnimationEnd " + mIsOpen);
		
		// The cast requires that child to be a LinearLayout.
		mLayoutContentToHide = (LinearLayout)findViewById(contentToHide);
		
		if(mLayoutContentToHide != null && !mIsOpen) {
			
			Log.d(TAG, "hiding content");
			mLayoutContentToHide.setVisibility(GONE);
		}
		
	}

}
