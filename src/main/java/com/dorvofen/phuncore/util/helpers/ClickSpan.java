package com.dorvofen.phuncore.util.helpers;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * provide a method to make text to be clicked on in the middle of a string. 
 *
 */
public class ClickSpan extends ClickableSpan {
    private OnClickListener listener;
    public String text;

    /**
     * @param listener
     *            , the listener will trigger and show the string being hit
     */
    public ClickSpan(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick(text);
        }
    }

    /**
     * @param view
     *            , the text view to be manipulated
     * @param matchText
     *            , the string to be clickable
     * @param listener
     *            , the handler when user clicks on the match text string
     */
    public static void clickify(TextView view, final String matchText, final OnClickListener listener) {
        // Only the first occurrence of matchText becomes clickable.
        CharSequence text = view.getText();
        String string = text.toString();
        ClickSpan span = new ClickSpan(listener);
        // The listener is given this text, not the text the user touched.
        span.text = matchText;

        int start = string.indexOf(matchText);
        int end = start + matchText.length();
        // end is meaningless here when matchText was not found, so it is not used.
        if (start == -1)
            return;

        // Spannable text gets the span in place; other text is copied into a SpannableString and
        // set back on the view, because a plain CharSequence cannot hold spans.
        if (text instanceof Spannable) {
            ((Spannable) text).setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableString s = SpannableString.valueOf(text);
            s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(s);
        }

        // Spans only receive clicks under LinkMovementMethod; an existing one is kept.
        MovementMethod m = view.getMovementMethod();
        if ((m == null) || !(m instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static interface OnClickListener {
        /**
         * A callback when the match is hit
         * 
         * @param match
         *            , the word in the sentence
         */
        void onClick(String match);
    }
}
