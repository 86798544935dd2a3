/*
 * Lays out children along a diagonal from the top-left toward the bottom-right, replacing
 * LinearLayout's own placement in onLayout while keeping its measurement. The last child is pinned
 * to the bottom-right corner, and each earlier child steps right and down from the top-left
 * padding.
 */
package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A linear horizontal layout modified for a diagonal menu
 */

public class DiagonalLinearLayout extends LinearLayout {
    private static final String TAG = "DiagonalLayout";

    public DiagonalLinearLayout(Context context) {
        super(context);
    }

    public DiagonalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiagonalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 0) {
            int parentWidth = getMeasuredWidth();
            int parentHeight = getMeasuredHeight();
            int top = getPaddingTop();
            int left = getPaddingLeft();
            // Each step is about one share of the parent's size per child, e.g. 4 children in
            // 400x200 give 100 across and 50 down.
            int staticChildHSpacing = (int) Math.round(((double)parentWidth) / getChildCount());
            int staticChildVSpacing = parentHeight / getChildCount();

            // place the last child in the bottom right corner
            View lastChild = getChildAt(getChildCount() - 1);
            int layoutLeft = parentWidth - lastChild.getMeasuredWidth();
            // Only the bottom padding is respected here; the right edge ignores padding.
            int layoutTop = parentHeight - lastChild.getMeasuredHeight() - getPaddingBottom();
            lastChild.layout(
                    layoutLeft,
                    layoutTop,
                    layoutLeft + lastChild.getMeasuredWidth(),
                    layoutTop + lastChild.getMeasuredHeight());

            // lay out the remaining children diagonally
            for (int i=0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                // A child smaller than its share steps further, and a larger one steps less: an
                // 80x40 child in the example gives vOffset 50-(-10/4)=52 and hOffset
                // 100-(-20/4)=105. That places the children at (0,0), (105,52) and (210,104), with
                // the last at (320,160).
                final int vOffset = staticChildVSpacing - (childHeight - staticChildVSpacing)/getChildCount();
                final int hOffset = staticChildHSpacing - (childWidth - staticChildHSpacing)/getChildCount();
                child.layout(left, top, left + childWidth, top + childHeight);
                // Padding is subtracted again on every step, so nonzero padding shrinks the
                // diagonal.
                top += vOffset - getPaddingTop();
                left += hOffset - (getPaddingLeft()/getChildCount());
            }
        }
    }


    /**
     * Needs at least one child, since it reads the top of the last child after layout.
     */
    protected int getTopOfBottomMenuItem() {
        Log.d(TAG, "getTopOfBottomMenuItem");
        return getChildAt(getChildCount() - 1).getTop();
    }
}
