/*
 * Binds shows to item_show rows: title, a genre and first-rating line with an optional
 * streaming-now prefix, and a thumbnail loaded only while the list is idle. When alerts are on,
 * the two checkboxes go through setAlert, which updates the Show first and then starts an
 * AlertModificationTask. When remove is on, the button starts an UnsubscribeTask whose callback
 * drops the row. mIsStreaming is the only mutable field, and only setIsStreaming changes it.
 */
package com.dorvofen.funimation.android.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.tasks.AlertModificationTask;
import com.dorvofen.funimation.android.tasks.UnsubscribeTask;
import com.dorvofen.funimation.android.util.LoadingListScrollCallback;

import java.util.List;

/**
 * Rows of shows. With alerts on, each row toggles the show's DVD and streaming alerts; with remove
 * on, it removes the show from the user's shows. Thumbnails wait until the list stops scrolling.
 */
public class ShowAdapter extends FunimationBaseAdapter<Show> {

    private final boolean mShowAlerts;
    private final boolean mShowRemove;
    /**
     * May be null; then thumbnails load at once on every bind.
     */
    private final LoadingListScrollCallback mScrollCallback;
    /**
     * Once set it stays true for the adapter's life; no code resets it.
     */
    private boolean mIsStreaming;

    public ShowAdapter(Context context, List<Show> items, boolean showAlerts, boolean showRemove, LoadingListScrollCallback scrollCallback) {
        super(context, items);
        mShowAlerts = showAlerts;
        mShowRemove = showRemove;
        mScrollCallback = scrollCallback;
    }

    /** The rows are of shows streaming now. */
    public void setIsStreaming() {
        mIsStreaming = true;
        // Rebinds the visible rows so they pick up the streaming-now prefix.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show, parent, false);
        }
        final Show show = getItem(position);
        ((TextView) convertView.findViewById(R.id.textViewTitle)).setText(show.getTitle());
        // get(0) needs each show to carry at least one maturity rating; an empty list throws here.
        String info = show.getGenre() + " / " + show.getMaturityRatings().get(0);
        ((TextView) convertView.findViewById(R.id.textViewInfo)).setText(
                mIsStreaming ? mContext.getString(R.string.show_streaming_now) + " / " + info : info);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.imageViewThumb);
        // Thumbnails load only when there is no scroll callback or it reports SCROLL_STATE_IDLE,
        // so fast flings do not start a load per row.
        if (mScrollCallback == null || mScrollCallback.getScrollstate() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            loadThumbnail(mContext, thumb, show.getThumbnail());
        } else {
            // A recycled view would otherwise keep the previous show's image while scrolling.
            thumb.setImageResource(R.drawable.default_thumb);
        }

        convertView.findViewById(R.id.alerts).setVisibility(mShowAlerts ? View.VISIBLE : View.GONE);
        if (mShowAlerts) {
            // The DVD box is passed dvd=true and the streaming box dvd=false; that flag selects
            // which alert both the initial check state and the change listener use.
            bindAlert((CheckBox) convertView.findViewById(R.id.checkBoxAlertDVD), show, true);
            bindAlert((CheckBox) convertView.findViewById(R.id.checkBoxAlertStreaming), show, false);
        }
        View remove = convertView.findViewById(R.id.buttonRemove);
        remove.setVisibility(mShowRemove ? View.VISIBLE : View.GONE);
        // Attached even when the button is hidden; it captures this position's show, so a recycled
        // view removes the right one.
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // removeShow starts an UnsubscribeTask; the row is dropped only later, from that
                // task's callback.
                removeShow(show);
            }
        });
        return convertView;
    }

    private void bindAlert(CheckBox box, final Show show, final boolean dvd) {
        // Cleared before setChecked so that binding a recycled row does not fire the previous
        // show's listener and send an alert request nobody asked for.
        box.setOnCheckedChangeListener(null);
        box.setChecked(dvd ? show.isAlertedDVD() : show.isAlertedStreaming());
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                setAlert(show, dvd, on, null);
            }
        });
    }

    /** Sets the show's DVD or streaming alert, on the show and on the server; the listener may be null. */
    public static void setAlert(Show show, boolean dvd, boolean on, AlertModificationTask.RegisterAlertListener listener) {
        // The Show is changed locally before the task runs, so a rebound row shows the new state
        // even before the server replies.
        Bundle args = new Bundle();
        // The show's NID is sent as a one-element array.
        args.putIntArray(AlertModificationTask.EXTRA_SUBSCRIBE_ALERT_SHOW_NID, new int[] { show.getNID() });
        if (dvd) {
            show.setDVDAlert(on);
            args.putBoolean(AlertModificationTask.EXTRA_SUBSCRIBE_ALERTS_DVD, on);
        } else {
            show.setStreamingAlert(on);
            args.putBoolean(AlertModificationTask.EXTRA_SUBSCRIBE_ALERTS_STREAMING, on);
        }
        // The request runs in an AlertModificationTask; listener is handed to it unchanged, null
        // included, as bindAlert passes.
        new AlertModificationTask(listener).execute(args);
    }

    /** Clears the show's alerts and removes it from the user's shows, then drops its row. */
    private void removeShow(final Show show) {
        Bundle args = new Bundle();
        args.putIntArray(UnsubscribeTask.EXTRA_SUBSCRIBE_ALERT_SHOW_NID, new int[] { show.getNID() });
        // Asks the task to remove the show from the user's shows as well as clear its alerts.
        args.putBoolean(UnsubscribeTask.EXTRA_AUTO_REMOVE_SHOW, true);
        new UnsubscribeTask(new UnsubscribeTask.UnSubscribeListener() {
            @Override
            public void onUnsubscribed() {
                // Runs only when the task reports onUnsubscribed, so the row stays if that
                // callback never comes.
                removeItem(show);
            }
        }).execute(args);
    }
}
