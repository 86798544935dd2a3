/*
 * Draws one dot per page of the bound ViewPager, filled for the current page and outlined for the
 * others, in a row centred across the view. It registers itself as the pager's page change
 * listener. It stores the selected page and redraws on each selection. It passes every pager event
 * on to the listener set through setOnPageChangeListener, because the pager keeps only one
 * listener. setViewPager must run before setCurrentItem, which calls straight into the pager.
 */
package com.dorvofen.phunpromo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dorvofen.phuncore.util.helpers.ConvertUtils;

/**
 * One circle per page of the bound pager, the current page's filled, in a row centred in the view
 * (after the ViewPagerIndicator library's CirclePageIndicator).
 */
class CirclePageIndicator extends View implements PageIndicator {

    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        super(context);
        mRadius = ConvertUtils.convertDp2Px(context, 4);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Colors.indicator_fill_color);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Colors.indicator_stroke_color);
        mPaintStroke.setStrokeWidth(mRadius / 4);
    }

    private int getCount() {
        // With no pager or no adapter the count is zero, so onDraw draws nothing.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float step = mRadius * 3;
        // Example with radius 8: step is 24; 5 pages in a 300 px view give left = (300 − 120) / 2
        // + 12 = 102, so centres fall at 102, 126, 150, 174 and 198 and the row is centred on 150.
        float left = (getWidth() - step * count) / 2 + step / 2;
        float cy = getPaddingTop() + mRadius;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintStroke);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the dot's diameter plus vertical padding and one extra pixel; resolveSize
        // then fits it to the parent's spec, while the width takes whatever the parent offers.
        int height = (int) (2 * mRadius + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        mViewPager.setOnPageChangeListener(this);
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // The page is stored here as well as in onPageSelected, so the dots follow this call
        // without waiting for a callback from the pager.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
