/*
 * A TextView whose typeface FontHelper sets from the font attribute given in XML.
 */
package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView {

    public FontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        FontHelper.setTypeface(context, attrs, this);
    }
}
