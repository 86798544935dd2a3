/*
 * Sets a TextView's typeface from a font index in its XML attributes, loading the matching file
 * from the assets fonts folder. It skips this in the layout editor.
 */
package com.dorvofen.funimation.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvofen.funimation.android.R;

public class FontHelper {

    private static final String[] FONTS = { "FOLIO-EB.TTF",
        "HUM521B.TTF",
        "HUM521BI.TTF",
        "HUM521I.TTF",
        "HUM521N.TTF",
        "LucidaSansStd_Bold.ttf",
        "LucidaSansStd.ttf",
    };

    public static final String FONT_ROOT = "fonts/";

    public static void setTypeface(final Context context, final AttributeSet attrs, final TextView view) {
        if (!view.isInEditMode()) {
            // This check is necessary for Eclipse to visualize the TextView
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
            // Index 0 of the FontTextView styleable selects an entry of FONTS; the value must be 0
            // to 6, and a missing attribute gives the first font.
            int typefaceInt = array.getInt(0, 0);
            // A new Typeface is created from assets on each call, with no caching.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), FONT_ROOT + FONTS[typefaceInt]);
            view.setTypeface(typeface);
            array.recycle();
        }
    }
}
