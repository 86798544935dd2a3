/*
 * Wraps one bitmap as a drawable that scales it to fill whatever bounds it is given and reports
 * the bitmap's size as its intrinsic size. Alpha and colour filter go to its single paint. A
 * parcel carries only the bitmap, so the paint's alpha and filter do not travel with it.
 */
package com.dorvofen.phuncore.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A drawable that draws its bitmap into its bounds, with no state of its own; it travels to the
 * UI thread in a Bundle, so it is Parcelable.
 */
public class FastBitmapDrawable extends Drawable implements Parcelable {

    /**
     * The platform rebuilds a Parcelable through a public static field named CREATOR, so this name
     * and modifier must stay.
     */
    public static final Parcelable.Creator CREATOR = new FastBitmapDrawableCreator();

    private final Bitmap mBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FastBitmapDrawable(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public FastBitmapDrawable(Parcel in) {
        // Reads the bitmap in the form Bitmap.writeToParcel writes in writeToParcel below, so both
        // sides must keep to this one value and this order.
        mBitmap = Bitmap.CREATOR.createFromParcel(in);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    public int getIntrinsicWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        mBitmap.writeToParcel(dest, flags);
    }
}
