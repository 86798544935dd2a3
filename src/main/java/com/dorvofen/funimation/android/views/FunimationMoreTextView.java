/*
 * A font-styled TextView that can draw a "more" bitmap in its bottom-right corner. This happens
 * only after setEllipsized(true), since the flag is set by callers and not worked out from the
 * text.
 */
package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.dorvofen.funimation.android.R;

public class FunimationMoreTextView extends FontTextView {

    private static final String TAG = "FunimationMoreTextView";
    private boolean isEllipsized;
    private int mDrawableResource;
    private Bitmap mMoreBitmap;

    public FunimationMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.FunimationMoreTextView);
        // Resource index 0 of the styleable; 0 means no drawable was given, which disables the
        // indicator.
        mDrawableResource = styledAttrs.getResourceId(0, 0);
        styledAttrs.recycle();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.TextView#onDraw(android.graphics.Canvas)
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isEllipsized && mDrawableResource > 0) {
            // Decoded once on first need and kept for later draws.
            if (mMoreBitmap == null) {
                mMoreBitmap = BitmapFactory.decodeResource(getResources(), mDrawableResource);
            }
            // Positioned from the measured size, so it sits flush in the corner regardless of
            // padding.
            canvas.drawBitmap(mMoreBitmap, this.getMeasuredWidth() - mMoreBitmap.getWidth(), this.getMeasuredHeight()
                    - mMoreBitmap.getHeight(), null);
        }
    }

    /**
     * Sets whether the "more" drawable is drawn in the bottom right corner.
     */
    public void setEllipsized(boolean ellipsized) {
        isEllipsized = ellipsized;
        // Forces a redraw so the indicator appears or disappears at once.
        this.invalidate();
    }
}
