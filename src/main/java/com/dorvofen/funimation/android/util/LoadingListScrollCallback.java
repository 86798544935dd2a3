package com.dorvofen.funimation.android.util;

/**
 * Exposes a scrolling view's overscroll flag and scroll state to other code.
 */
public interface LoadingListScrollCallback {
    /**
     * Returns whether this view has been overscrolled
     * @return boolean signaling the current overscroll state
     */
    public boolean isOverScrolled();

    /**
     * @return the current scroll state
     */
    public int getScrollstate();
}
