/*
 * Drives a VideoView through a custom seek bar, play button, elapsed and remaining labels and a
 * loading indicator, and fires ad queue points as playback crosses them. Starting playback reads a
 * saved position for the current URL from a JSON record in default shared preferences, keyed by
 * the MD5 of the URL. It then sets the path, and onPrepared seeks there, starts if the view has
 * window focus, and launches a 250 ms handler loop that refreshes the controls and checks queue
 * points. Pausing with capture and completion write the position back to that same record.
 * setVideoSource must come before starting, since mUrl is dereferenced there without a check.
 */
package com.dorvofen.media.phunvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.dorvofen.phuncore.util.helpers.HashingUtils;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Internal implementation for video playback controls.
 */
class VideoPlayerControl implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
        PlayButton.OnPlayButtonClickedListener {

    private static final String TAG = "PhunMedia";
    /**
     * Action and extra of the broadcast sent on each start, asking any receiver of this action to
     * pause.
     */
    private static final String SERVICECMD = "com.android.music.musicservicecommand";
	private static final String CMDNAME = "command";
	private static final String CMDPAUSE = "pause";
	private PlayButton mPlayButton;
    private final VideoView mVideoView;
    /**
     * Playback target in milliseconds; -1 means none, and onPrepared seeks only when it is zero or
     * more.
     */
    private int mPositionWhenPaused = -1;
    private SeekBar mProgressSeek;
    private WeakReference<Activity> mActivity;
    /**
     * True from each start until onPrepared; while set, play clicks are ignored and
     * resumeController(false) does nothing.
     */
    private boolean mIsPreparing = true;
    private Set<Integer> mQueuePoints = null;    // A set of insertion points used for ads
    private final View mProgressView;
    /**
     * Last point handed to onQueuePointTriggered; the tick loop skips a point equal to it, so
     * replaying past the same point does not fire it again unless another point fired in between.
     */
    private Integer recentQueuePoint = new Integer(0);  // Point of previous ad
    private TextView mTextViewRemaining;
    private TextView mTextViewCurrentPosition;
    private PhunVideoListener mListener;
    private VideoQueueListener queueListener;
    /**
     * Player positions read when a seek-bar drag begins and ends, used to find queue points jumped
     * over.
     */
    private int trackingStart = 0;
    private int trackingStop = 0;
    private URL mUrl;

    /**
     * Created when the control is constructed, so ticks run on the Looper of that thread.
     */
    Handler mHandler = new Handler();
    /**
     * Set by the first tick of a loop and cleared wherever the handler's callbacks are removed; it
     * also decides whether the next tick uses a measured window or the fixed 250 ms.
     */
    private boolean isTimerProgressing = false;
    /**
     * Uptime of the last tick, the start of the next tick's queue point window.
     */
    private long lastTickTime;
    Runnable mTimeChecker = new Runnable() {
        public void run() {
            // A loop's first tick looks back over its 250 ms delay, later ticks over the time since
            // the tick before, so a late tick leaves no gap between the windows.
            long now = SystemClock.uptimeMillis();
            // Example: the previous tick ran at uptime 10000 and this one at 10320, so the window
            // is 320 ms and covers positions from 320 ms before the current one.
            long window = isTimerProgressing ? now - lastTickTime : 250;
            lastTickTime = now;
            isTimerProgressing = true;
            double percent = mVideoView.getBufferPercentage() / 100.0;
            // Converts the buffered percentage to milliseconds on the seek bar's scale: a 200000
            // ms video at 37% gives floor(74000.0) = 74000.
            int bufferState = (int) Math.floor(mVideoView.getDuration() * percent);
            mProgressSeek.setSecondaryProgress(bufferState);
            mProgressSeek.setProgress(mVideoView.getCurrentPosition());

            // The seek bar tracks position even when paused, but the labels, the progress hook and
            // queue points update only while playing.
            if (mVideoView.isPlaying()) {
                mPlayButton.setIsPlaying(true);

                mProgressSeek.setProgress(mVideoView.getCurrentPosition());

                // Set the current time remaining text.
                int currPos = mVideoView.getCurrentPosition();
                mTextViewCurrentPosition.setText(formatDuration(currPos));
                mTextViewRemaining.setText(formatDuration(mVideoView.getDuration() - currPos));
                onVideoProgress(currPos);

                if (mQueuePoints != null) {
                    Iterator<Integer> iter = mQueuePoints.iterator();
                    while (iter.hasNext()) {
                        Integer queuePoint = iter.next();
                        // Only the first point within the last tick is considered
                        if ((queuePoint >= (currPos - window)) && (queuePoint < currPos)) {
                            // A match equal to the last fired point is not fired again, yet the
                            // loop still breaks, so no other point in this window fires either.
                            if (queuePoint.compareTo(recentQueuePoint) != 0) {
                                onQueuePointTriggered(queuePoint);
                            }
                            break;
                        }
                    }
                }

            }

            // The runnable reposts itself every 250 ms until the handler's callbacks are removed.
            mHandler.postDelayed(mTimeChecker, 250);
        }
    };

    /**
     * Records the point so the tick loop will not repeat it, then notifies the listener, which
     * receives no point value.
     */
    protected void onQueuePointTriggered(Integer queuePoint) {
	    recentQueuePoint = queuePoint;
	    if (queueListener != null)
	        queueListener.queuePoint();
    }

    interface VideoQueueListener {
        void queuePoint();
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException; it
     * is held weakly, and the preference and broadcast calls use it without a null check. The seek
     * bar stays disabled until onPrepared.
     */
    public VideoPlayerControl(VideoView vView, Context context, TextView remainingTextView,
            PlayButton playButton, SeekBar progressSeek, TextView currentPositionView,
            android.widget.ProgressBar progressView) {
        mPlayButton = playButton;
        mVideoView = vView;
        mProgressView = progressView;
        mActivity = new WeakReference<>((Activity) context);
        mProgressSeek = progressSeek;
        mTextViewRemaining = remainingTextView;
        mTextViewCurrentPosition = currentPositionView;

        mProgressSeek.setEnabled(false);
        mProgressSeek.setOnSeekBarChangeListener(this);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * The same set is stored here and given to the seek bar, and the tick loop and seek check read
     * it live on each call.
     */
    public void setInsertionPoints(Set<Integer> points) {
        this.mQueuePoints = points;
        mProgressSeek.setQueuePoints(points);
    }

    /**
     * A valid saved position for the URL in preferences replaces this start position.
     */
    public void startVideoPlayer(int startPosition) {
        mPositionWhenPaused = startPosition;
        startVideoPlayerInternal();
    }

    public void startVideoPlayer() {
        startVideoPlayerInternal();
    }

    private void startVideoPlayerInternal() {
        Log.v(TAG, "VideoPlayerControl: startVideoPlayer()");
        mIsPreparing = true;

        Gson gson = new Gson();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mActivity.get());
        // Gson returns null for a null string, so a missing record leaves config null and the
        // default start position stands.
        String s = sp.getString("com.dorvofen.media.phunvideoplayer.PhunVideoConfig", null);

        PhunVideoConfig config = gson.fromJson(s, PhunVideoConfig.class);
        if (config != null) {
            // Each URL's entry is a string map whose "position" value is milliseconds as text.
            HashMap<String, String> value = config.get(
                    HashingUtils.md5(mUrl.toString()));
            if (value != null) {
                try {
                    // A missing or non-numeric value throws NumberFormatException, which is caught
                    // and leaves the earlier position in place.
                    int position = Integer.parseInt(value.get("position"));
                    mPositionWhenPaused = position;
                } catch (NumberFormatException e) {
                    Log.d(TAG, "Couldn't parse position information, setting to 0");
                }
            }
        }

        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setVideoPath(mUrl.toString());
        // A null media controller keeps the stock playback controls off, so only this class's
        // controls show.
        mVideoView.setMediaController(null);

        Intent i = new Intent(SERVICECMD);
        i.putExtra(CMDNAME, CMDPAUSE);
        mActivity.get().sendBroadcast(i);

        mProgressView.setVisibility(View.VISIBLE);

        mVideoView.setOnPreparedListener(this);
    }

    public void setVideoSource(URL videoUrl) {
        this.mUrl = videoUrl;
    }

    /**
     * Truncates to whole seconds and zero-pads only the last field: 65000 ms gives "1:05", and
     * 3725400 ms gives 3725 s, h=1, m=2, s=5, so "1:2:05".
     */
    static public String formatDuration(int durationMs) {
        String durationValue = null;
        int duration = durationMs / 1000;
        int h = duration / 3600;
        int m = (duration - h * 3600) / 60;
        int s = duration - (h * 3600 + m * 60);

        if (h == 0) {
            durationValue = String.format("%d:%02d", m, s);
        } else {
            durationValue = String.format("%d:%d:%02d", h, m, s);
        }
        return durationValue;
    }

    /**
     * Stops the tick loop and keeps the position only in memory, not in preferences; after
     * stopPlayback the next start needs startVideoPlayer again.
     */
    public void onPause() {
        mHandler.removeCallbacksAndMessages(null);
        isTimerProgressing = false;
        mPositionWhenPaused = mVideoView.getCurrentPosition();
        mVideoView.stopPlayback();
    }


    /*
     * (non-Javadoc)
     *
     * @see android.media.MediaPlayer.OnErrorListener#onError(android.media
     * .MediaPlayer, int, int)
     */
    public boolean onError(MediaPlayer player, int what, int extra) {
        // Returning true marks the error handled so the player does not go on to call
        // onCompletion; with no listener it returns false and onCompletion then runs.
        Log.v(TAG, "VideoPlayerControl: onError");
        mHandler.removeCallbacksAndMessages(null);
        isTimerProgressing = false;
        mProgressView.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onVideoError(PhunVideoListener.VIDEO_ERROR_UNKNOWN);
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media
     * .MediaPlayer)
     */
    public void onCompletion(MediaPlayer mp) {
        Log.v(TAG, "VideoPlayerControl: onCompletion(MediaPlayer");
        // Rewinds the view, seek bar, labels and in-memory target to the start so the next play
        // begins at zero.
        mVideoView.seekTo(0);
        mProgressSeek.setProgress(0);
        mPositionWhenPaused = 0;
        mPlayButton.setIsPlaying(false);
        mTextViewCurrentPosition.setText(formatDuration(0));
        mTextViewRemaining.setText(formatDuration(mp.getDuration()));
        mHandler.removeCallbacksAndMessages(null);
        isTimerProgressing = false;
        if (mListener != null) {
            mListener.onVideoFinished();
        }

        // Read-modify-write of the shared record: only this URL's entry is replaced with position
        // 0, and other URLs' entries are written back unchanged.
        Gson gson = new Gson();
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(mActivity.get());
        String s = sp.getString("com.dorvofen.media.phunvideoplayer.PhunVideoConfig", null);

        PhunVideoConfig config = gson.fromJson(s, PhunVideoConfig.class);
        SharedPreferences.Editor editor = sp.edit();
        if (config == null) {
            config = new PhunVideoConfig();
        }

        HashMap<String, String> value = new HashMap<String, String>();
        value.put("position", Integer.toString(0));
        config.put(HashingUtils.md5(mUrl.toString()), value);

        editor.putString("com.dorvofen.media.phunvideoplayer.PhunVideoConfig",
                gson.toJson(config, PhunVideoConfig.class));
        // commit writes synchronously before returning.
        editor.commit();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media
     * .MediaPlayer)
     */
    public void onPrepared(MediaPlayer player) {

        Log.d(TAG, "VideoPlayerControl: onPrepared");

        if (mListener != null) {
            mListener.onVideoStarted();
        }

        mProgressView.setVisibility(View.INVISIBLE);

        mVideoView.requestFocus();

        mProgressSeek.setEnabled(true);

        // The saved or given position is applied first; without window focus the video stays
        // paused there until resumed.
        if (mPositionWhenPaused >= 0) {
            Log.d(TAG, "mPositionWhenPaused >= 0");

            mVideoView.seekTo(mPositionWhenPaused);
            if (mVideoView.hasWindowFocus())
                mVideoView.start();
        } else {
            if (mVideoView.hasWindowFocus())
                mVideoView.start();
        }
        mIsPreparing = false;
        player.setScreenOnWhilePlaying(true);

        // Starts the tick loop only if one is not already marked as running.
        if (!isTimerProgressing) {
            mHandler.postDelayed(mTimeChecker, 250);
        }
        // The seek bar's range is the duration in milliseconds, the same scale as
        // getCurrentPosition and the queue points.
        mProgressSeek.setMax(player.getDuration());
        mProgressSeek.setProgress(0);
        mTextViewRemaining.setText(formatDuration(player.getDuration()));
    }

    protected void toggleVideoMode() {
        // Clicks during preparation are dropped, since the view cannot yet report or change play
        // state.
        if (mIsPreparing) {
            Log.d(TAG, "video is still preparing.. ignore request to change "
                    + "video mode");
        } else {

            if (mVideoView.isPlaying()) {

                pauseController(true);
            } else {
                resumeController(true);
            }
        }
    }

    /**
     * With capture, saves the current position to both preferences and memory before pausing;
     * without it only pauses. When mUrl is null no entry is added, but the record is still written
     * back.
     */
    protected void pauseController(boolean capturePosition) {
        if(capturePosition) {
            Gson gson = new Gson();
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(mActivity.get());
            String s = sp.getString("com.dorvofen.media.phunvideoplayer.PhunVideoConfig", null);

            PhunVideoConfig config = gson.fromJson(s, PhunVideoConfig.class);
            SharedPreferences.Editor editor = sp.edit();
            if (config == null) {
                config = new PhunVideoConfig();
            }

            HashMap<String, String> value = new HashMap<String, String>();
            value.put("position", Integer.toString(mVideoView.getCurrentPosition()));
            if (mUrl != null)
                config.put(HashingUtils.md5(mUrl.toString()), value);
            editor.putString("com.dorvofen.media.phunvideoplayer.PhunVideoConfig",
                gson.toJson(config, PhunVideoConfig.class));
            editor.commit();
            mPositionWhenPaused = mVideoView.getCurrentPosition();
        }
        mVideoView.pause();
    }

    protected void pauseController(boolean capturePosition, boolean AdDone) {
        // Saves only when both flags are true; the non-short-circuit & evaluates both, which for
        // plain booleans changes nothing.
        if(capturePosition & AdDone) {
            Gson gson = new Gson();
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(mActivity.get());
            String s = sp.getString("com.dorvofen.media.phunvideoplayer.PhunVideoConfig", null);

            PhunVideoConfig config = gson.fromJson(s, PhunVideoConfig.class);
            SharedPreferences.Editor editor = sp.edit();
            if (config == null) {
                config = new PhunVideoConfig();
            }

            HashMap<String, String> value = new HashMap<String, String>();
            value.put("position", Integer.toString(mVideoView.getCurrentPosition()));
            if (mUrl != null)
                config.put(HashingUtils.md5(mUrl.toString()), value);
            editor.putString("com.dorvofen.media.phunvideoplayer.PhunVideoConfig",
                    gson.toJson(config, PhunVideoConfig.class));
            editor.commit();
            mPositionWhenPaused = mVideoView.getCurrentPosition();
        }
        mVideoView.pause();
    }


    /**
     * With true, starts the view and then seeks to the stored target; with false and not
     * preparing, seeks and restarts the loop but leaves the video paused. The loading indicator is
     * shown and hidden within the same call.
     */
    protected void resumeController(boolean startPlaying) {
        if (startPlaying) {
            mProgressView.setVisibility(View.VISIBLE);
            mVideoView.start();
            mVideoView.seekTo(mPositionWhenPaused);
            if (!isTimerProgressing) {
                mHandler.postDelayed(mTimeChecker, 250);
            }
            mPlayButton.setIsPlaying(true);
            mProgressView.setVisibility(View.INVISIBLE);

        } else if (!startPlaying && !mIsPreparing) {
            mProgressView.setVisibility(View.VISIBLE);
            mVideoView.seekTo(mPositionWhenPaused);
            if (!isTimerProgressing) {
                mHandler.postDelayed(mTimeChecker, 250);
            }
            mPlayButton.setIsPlaying(false);
            mProgressView.setVisibility(View.INVISIBLE);
        }
    }

    protected boolean isVideoPlaying() {
        return mVideoView.isPlaying();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dorvofen.media.phunvideoplayer.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(
     * com.dorvofen.media.phunvideoplayer.SeekBar)
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Playback resumes at the position the drag stored through onProgressChanged, and only
        // forward drags look for crossed queue points.
        resumeController(true);
        trackingStop = mVideoView.getCurrentPosition();

        if(trackingStart < trackingStop)
            checkIfPointPassed();
    }

    /**
     * Fires just the largest point strictly between the drag's start and end: with start 10000,
     * stop 95000 and points {5000, 30000, 90000}, only 90000 fires. Unlike the tick loop, it does
     * not compare against the last fired point.
     */
    private void checkIfPointPassed() {
        if (mQueuePoints != null) {
            Integer largestQueuePoint = null;
            for (int point : mQueuePoints) {
                if(point > trackingStart && point < trackingStop) {
                    Integer valueInt = new Integer(point);
                    if(largestQueuePoint == null) {
                        largestQueuePoint = valueInt;
                    }
                    else if(largestQueuePoint.compareTo(valueInt) < 0)
                        largestQueuePoint = valueInt;
                }
            }
            if (largestQueuePoint != null) {
                onQueuePointTriggered(largestQueuePoint);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dorvofen.media.phunvideoplayer.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(
     * com.dorvofen.media.phunvideoplayer.SeekBar)
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Saves the pre-drag position to preferences before the drag moves it, and records it as
        // the drag's start.
        pauseController(true);
        trackingStart = mVideoView.getCurrentPosition();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dorvofen.media.phunvideoplayer.SeekBar.OnSeekBarChangeListener#onProgressChanged(
     * com.dorvofen.media.phunvideoplayer.SeekBar, int, boolean)
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags change the label and the target position, so programmatic setProgress
        // calls from the tick loop do not.
        if (fromUser) {
            mTextViewCurrentPosition.setText(formatDuration(progress));
            mPositionWhenPaused = progress;

            // Removing and reposting restarts the loop with a cleared flag, so its next tick uses
            // the fixed 250 ms window.
            mHandler.removeCallbacksAndMessages(null);
            isTimerProgressing = false;

            if (!isTimerProgressing) {
                mHandler.postDelayed(mTimeChecker, 250);
            }
        }
    }

    /**
     * Does nothing here; the tick loop calls it with the current position on each playing tick.
     */
    public void onVideoProgress(int currentProgress) {
    }

    public void setQueuePointListener(VideoQueueListener vql) {
        queueListener = vql;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.dorvofen.media.phunvideoplayer.PlayButton.OnPlayButtonClickedListener
     * #onPlayButtonClicked(boolean)
     */
    public void onPlayButtonClicked(boolean play) {
        // The passed flag is ignored; the view's own play state decides whether to pause or
        // resume.
        toggleVideoMode();
    }

    public void setVideoListener(PhunVideoListener listener) {
        mListener = listener;
    }

}
