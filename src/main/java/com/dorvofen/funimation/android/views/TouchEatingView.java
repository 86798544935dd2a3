package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchEatingView extends View {

	private float mX;
	private float mY;
	/**
	 * DON'T EVER MAKE THIS STATIC.  Multiple touches will mean you lose the concept of which should be clicked.
	 */
	private boolean mShouldClick = true;
	
	private int mTouchSlop;
	
	public TouchEatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}
	
	/**
	 * Every event is consumed (true), including CANCEL, except an UP that performClick returns
	 * false for. A click fires only if the finger never moved beyond the touch slop.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean clicked = true;
		
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            // Each new gesture starts as a click candidate again.
	            mShouldClick = true;
	            mX = event.getX();
	            mY = event.getY();
	            
	            break;
	        case MotionEvent.ACTION_MOVE:
	            // Each axis is checked on its own. With a slop of 16, moving 10 px on x and 10 px
	            // on y still counts as a click.
	            if ((Math.abs(mX - event.getX()) > mTouchSlop) || (Math.abs(mY - event.getY()) > mTouchSlop)) {
	                // The difference between the touch down and the current location is greater 
	            	// than the touch slop, so don't generate an ACTION_UP friendly click.
	                mShouldClick = false;
	            }
	            break;
	        case MotionEvent.ACTION_UP:
	        	if (mShouldClick) {
	        		clicked = super.performClick();
	        	}
	            break;
	    }
	    return clicked;
	}

}
