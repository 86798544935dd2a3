/*
 * Implements Parcelable.Creator for FastBitmapDrawable: the untyped interface methods forward to
 * typed helpers that rebuild one drawable from a Parcel or allocate an array.
 */
package com.dorvofen.phuncore.cache;

import android.os.Parcel;
import android.os.Parcelable;

// Constructs FastBitmapDrawable instances from a Parcel.
class FastBitmapDrawableCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return createDrawable(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createDrawableArray(size);
    }

    public FastBitmapDrawable createDrawable(Parcel in) {
        return new FastBitmapDrawable(in);
    }

    /**
     * The returned array holds only null slots, ready to be filled by the caller.
     */
    public FastBitmapDrawable[] createDrawableArray(int size) {
        return new FastBitmapDrawable[size];
    }
}
