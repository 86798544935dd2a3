package com.dorvofen.funimation.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvofen.funimation.android.adapters.FunimationTestAdapter;

/**
 * API 11 provides the three-argument smoothScrollToPositionFromTop used for snapping.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class FocusedListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "FocusedListView";
    private static final int SCROLL_DURATION = 1000;
    /**
     * Set during a touch and during a snap, so the idle state that follows does not snap again.
     */
    private boolean mIgnoreScroll = false;
    private int mFirstVisibleItem;
    private static final float EDGE_SCALE = 0.9f;
    private static final float CENTER_SCALE = 1f;
    private Paint mShadowPaint;
    private Rect mGradientRect;
    
    private OnItemFocusedListener mListener;

    public FocusedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        if (isInEditMode()) {
            // Sample data for the layout editor preview.
            setAdapter(new FunimationTestAdapter());
        }
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mGradientRect = new Rect();
    }

    /**
     * <p>This method for registering a listener will be invoked when an item in this AdapterView has
     * been selected by scrolling.</p>
     * 
     * @param listener The callback that will run
     */
    public void setFocusedListener(OnItemFocusedListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        int listViewCenterY = getHeight() / 2;
        int childCenterX = child.getLeft() + (child.getWidth() / 2);
        int childCenterY = (child.getHeight() / 2) + child.getTop();
        int distanceY = Math.abs(listViewCenterY - childCenterY);
        boolean direction = (listViewCenterY - childCenterY) > 0;
        float distanceRatio = distanceY / (float) listViewCenterY;
        // Children shrink and darken with their distance from the list's vertical center. Example:
        // height 800 and child center at 200 give ratio 0.5, scale 0.95 and shade alpha 100.
        float scale = CENTER_SCALE - (CENTER_SCALE - EDGE_SCALE) * distanceRatio;
        int maxShade = 200;
        // Partly hidden children can pass ratio 1. Alpha is capped at 200 here, but scale keeps
        // falling below 0.9.
        maxShade = (int) Math.min(maxShade, maxShade * distanceRatio);
        int shadeColor;
        canvas.save();
        canvas.scale(scale, scale, childCenterX, childCenterY);

        boolean result = super.drawChild(canvas, child, drawingTime);
        shadeColor = Color.argb(maxShade, 0, 0, 0);
        LinearGradient unfocusedGradient;
        // For a child above the center, the shade starts at its bottom edge and fades to
        // transparent at its top. Below the center it runs the other way.
        if (direction) {
            unfocusedGradient = new LinearGradient(child.getWidth() / 2, child.getBottom(), child.getWidth() / 2,
                    child.getTop(), shadeColor, 0, Shader.TileMode.MIRROR);
        } else {
            unfocusedGradient = new LinearGradient(child.getWidth() / 2, child.getTop(), child.getWidth() / 2,
                    child.getBottom(), shadeColor, 0, Shader.TileMode.MIRROR);
        }
        mShadowPaint.setShader(unfocusedGradient);
        mGradientRect.left = child.getLeft();
        mGradientRect.top = child.getTop();
        mGradientRect.right = child.getRight();
        mGradientRect.bottom = child.getBottom();
        // For a ViewGroup child, the shade is narrowed to the horizontal span of its first child.
        try {
            ViewGroup group = (ViewGroup) child;
            View groupChild = group.getChildAt(0);
            mGradientRect.left += groupChild.getLeft();
            mGradientRect.right = child.getLeft() + groupChild.getRight();
        } catch (ClassCastException e) {
            // the child is not a ViewGroup, keep its own bounds
        }
        canvas.drawRect(mGradientRect, mShadowPaint);
        // Undoes the scale so the next child is drawn unscaled.
        canvas.restore();

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a finger is down, idle states do not snap. Lifting clears the flag so the end of
        // the fling snaps.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mIgnoreScroll = true;
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            mIgnoreScroll = false;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (!mIgnoreScroll) {
                int listViewCenterX = getWidth() / 2;
                int listViewCenterY = getHeight() / 2;
                final Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(listViewCenterX, listViewCenterY)) {
                        // Set before the snap so the idle state at its end clears the flag instead
                        // of snapping again.
                        mIgnoreScroll = true;
                        final int position = getPositionForView(child);
                        // This offset puts the child's center on the list's center.
                        final int offset = listViewCenterY - (child.getHeight() / 2);
                        // Posted so the scroll starts after this callback returns.
                        post(new Runnable() {

                            @Override
                            public void run() {
                                smoothScrollToPositionFromTop(position, offset, SCROLL_DURATION);
                            }
                        });
                        break;
                    }
                }
            } else {
                mIgnoreScroll = false;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reports only when the first visible item changes. Child index i maps to adapter position
        // firstVisibleItem + i.
        if (mFirstVisibleItem != firstVisibleItem) {
            mFirstVisibleItem = firstVisibleItem;
            int listViewCenterX = getWidth() / 2;
            int listViewCenterY = getHeight() / 2;
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(rect);
                if (rect.contains(listViewCenterX, listViewCenterY)) {
                    if (mListener != null) {
                        mListener.onItemFocused(mFirstVisibleItem + i);
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * <p>Smoothly scroll to the specified adapter position.  
     * Differs from ListView by setting a flag for ignoring scrolls on the list.</p>
     * 
     * <p>The view will
     * scroll such that the indicated position is displayed.
     *
     * @param position Scroll to this adapter position
     * @param offset Desired distance in pixels of position from the top of the view.
     */

    @Override
    public void smoothScrollToPositionFromTop(int position, int offset) {
        // Keeps the idle state at the end of this scroll from snapping.
        mIgnoreScroll = true;
        super.smoothScrollToPositionFromTop(position, offset);
    }

    /**
     * <p>Positions the specified row the specified number of pixels from the
     * top of the ListView. Older API levels only approximate the API level 11 animation.</p>
     *
     * @param position Scroll to this adapter position
     * @param offset Desired distance in pixels of position from the top of the view.
     */    
    public void smoothScrollFromTop(int position, int offset) {
        // From API 11 the framework call is used. API 8 to 10 only scroll a position into view, so
        // scrolling down aims past the target to lift it higher. Example: first 10, last 15,
        // target 20 scrolls to 23. Below API 8 it jumps with no animation.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            smoothScrollToPositionFromTop(position, offset);
        } else if (android.os.Build.VERSION.SDK_INT >= 8) {
            final int listScrollLength = 2;
            int first = getFirstVisiblePosition();
            int last = getLastVisiblePosition();
            if (position < first) {
                smoothScrollToPosition(position);
            } else {
                smoothScrollToPosition(position + (last - first) - listScrollLength);
            }
        } else {
            setSelectionFromTop(position, offset);
        }
    }

    public interface OnItemFocusedListener {

        /**
         * Callback method to be invoked when an item has been focused in the
         * AdapterView while the user moves the view up or down.
         * 
         * @param position
         */
        void onItemFocused(int position);

    }
}
