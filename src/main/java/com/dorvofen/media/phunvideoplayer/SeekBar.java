/*
 * Wraps the platform's change callbacks in this class's own listener type, so callers receive this
 * SeekBar. A change counts as from the user only while a drag is in progress, between the start
 * and stop tracking callbacks. On each draw it adds a small yellow marker at every queue point,
 * placed along the track in proportion to the bar's max.
 */
package com.dorvofen.media.phunvideoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Set;

/**<pre>
 * The player's scrubber in ms (max = duration): the buffered share as secondary progress, a
 * marker at each ad insertion point and a ScrubberDrawable thumb. Only drags report fromUser.
 * </pre>
 */
public class SeekBar extends android.widget.SeekBar {

    /**
     * The player's own listener; the platform's one would take an android.widget.SeekBar.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
        void onStartTrackingTouch(SeekBar seekBar);
        void onStopTrackingTouch(SeekBar seekBar);
    }

    private Set<Integer> mQueuePoints;
    private final Paint mMarkerPaint = new Paint();
    /**
     * Set true between onStartTrackingTouch and onStopTrackingTouch; a change the platform flags
     * fromUser outside that window is passed on with fromUser false.
     */
    private boolean mDragging = false;

    public SeekBar(Context context) {
        super(context);
        setThumb(new ScrubberDrawable());
        mMarkerPaint.setColor(Color.YELLOW);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(SeekBar.this, progress, fromUser && mDragging);
            }

            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
                mDragging = true;
                listener.onStartTrackingTouch(SeekBar.this);
            }

            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                mDragging = false;
                listener.onStopTrackingTouch(SeekBar.this);
            }
        });
    }

    public void setQueuePoints(Set<Integer> points) {
        mQueuePoints = points;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no points, or a max of zero, there is no scale to place markers on, so only the bar
        // itself is drawn.
        if (mQueuePoints == null || getMax() <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getHeight() / 2f - 6;
        for (int point : mQueuePoints) {
            // Example: with 1000 px of track, left padding 10 and max 60000, a point at 15000
            // lands at x = 10 + 1000 × 0.25 = 260, so the marker spans 258 to 262 and is 12 px
            // tall, centred on the bar's middle.
            float x = getPaddingLeft() + width * (float) point / getMax();
            canvas.drawRect(x - 2, top, x + 2, top + 12, mMarkerPaint);
        }
    }
}
