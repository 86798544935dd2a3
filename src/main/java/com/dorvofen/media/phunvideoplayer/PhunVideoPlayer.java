/*
 * Builds a centred video area, a FrameLayout holding a VideoView with a progress spinner, and lays
 * a bar of controls (play button, current time, seek bar, remaining time) along the holder's
 * bottom edge. All of these widgets go to a VideoPlayerControl, which drives playback. Setting a
 * source first sends an HTTP GET for the URL on a background thread. It then posts back through
 * the main-thread Handler either to report an error to the listener or to start playback,
 * optionally after a pre-roll ad. Ad state lives in videoAd, showPreRollAd and isAdDonePlaying:
 * startVideo and queuePoint load ads, the ad callbacks set isAdDonePlaying, and resume uses
 * showPreRollAd to choose between starting fresh and continuing.
 */
package com.dorvofen.media.phunvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwAdvertisingModule;
import com.dorvofen.advertising.PwVideoInterstitialAd;

import java.io.IOException;
import java.net.URL;
import java.util.Random;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**<pre>
 * The main wrapper that hosts a VideoView and Advertising.
 * </pre>
 */ 
public class PhunVideoPlayer extends RelativeLayout implements VideoPlayerControl.VideoQueueListener,
        View.OnTouchListener {

    /**
     * Tag used for logging.
     */
    private static final String TAG = "PhunVideoPlayer";  
    /**
     * A default id for appending a video view to the view hierarchy.
     */    
    public static final int VIDEOVIEW_ID = new Random().nextInt(1000000);
    /**
     * A default id for appending a video control to the view hierarchy.
     */
    public static final int CONTROLLAYOUT_ID = new Random().nextInt(1000000);
    /**
     * A holder instance that contains the videoview and surrounding widgets.
     */
    public static final int VIDEOHOLDER_ID = new Random().nextInt(1000000);
    /**
     * A handler instance for the main ui thread.
     */
    private Handler mHandler = new Handler();    
    /**
     * The video interstitial ad.
     */
    private PwVideoInterstitialAd videoAd; 
    /**
     * A boolean that represents if a pre-roll was loaded or not.
     */
    private boolean videoAdLoaded = false;
    
    /**
     * Stays null until setVideoListener is called; toggleControls and the status check's error
     * reports check for null before notifying.
     */
    private PhunVideoListener mListener = null;
    
    /**
     * Set by startVideo from the caller's flag; resume reads it once to start the player from the
     * beginning after a pre-roll, then clears it so later resumes continue from the paused
     * position.
     */
    protected boolean showPreRollAd = false;
    
    /**
     * Only the ad listener callbacks in setPreRollAd write this, and they only set it to true;
     * queuePoint and pause pass it to pauseController.
     */
    private boolean isAdDonePlaying = false;
    
    /**
     * Read each time setPreRollAd is called from startVideo or queuePoint, so setZoneId must run
     * before a source with a pre-roll or a queue point is reached.
     */
    private String mZoneId = "";
    
    /**
     * Kept because ads are requested later, from startVideo and queuePoint, which have no context
     * of their own.
     */
    private Context mContext;
    
    private VideoView videoView;
    
    /**
     * Added to the holder above the video and handed to the controller.
     */
    private android.widget.ProgressBar mProgressView;
    
    /**
     * Its visibility is the state that toggleControls, onTouch and the system UI listener all test
     * to decide whether to show or hide.
     */
    private LinearLayout controlLayout;
    
    /**
     * Created in the constructor; every playback call in this class goes through it.
     */
    private VideoPlayerControl mController;
    
    /**<pre>
     * The main "video view" that the developer should be working with.
     * Creates a PhunVideoPlayer with two of it's children: a VideoView, which hosts
     * the video content, and a Layout which hosts the VideoControls, including a play 
     * button and a scrubbor.</pre>
     * @param context The context that this view will live on.
     * @param attrs The Attribute set that this view will use for setup.
     */
    public PhunVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER);

        // The cast is tried and a ClassCastException is swallowed, so construction goes on and
        // mActivity stays null when the context is not an Activity.
        Activity mActivity = null;
        try {
            mActivity = (Activity)context;
        } catch(ClassCastException e) {
            
        }
        
        mContext = context;
        
        // The FrameLayout stacks its children, so the spinner added later is drawn centred over
        // the video.
        FrameLayout videoHolder = new FrameLayout(context);
        
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        
        videoHolder.setLayoutParams(params);
        // The holder needs an id because the control bar's ALIGN_BOTTOM, ALIGN_LEFT and
        // ALIGN_RIGHT rules refer to it.
        videoHolder.setId(VIDEOHOLDER_ID);
        
        // The VideoView is built with the same AttributeSet as this layout.
        videoView = new VideoView(context, attrs);
        videoView.setId(VIDEOVIEW_ID);        
        // Touches on the video go to onTouch, which shows or hides the controls.
        videoView.setOnTouchListener(this);
        
        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
                LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        
        videoView.setLayoutParams(videoParams);
        
        videoHolder.addView(videoView);
        this.addView(videoHolder);
        
        TextView mTextViewRemaining;
        SeekBar mProgressSeek;
        TextView mTextViewCurrentPosition;
        
        mTextViewRemaining = new TextView(context);
        mTextViewRemaining.setText("00:00");
        
        
        // Each child of the bar gets width 0 and a weight, so the weights divide the whole bar:
        // 0.12 + 0.12 + 0.64 + 0.12 = 1.0. A 500 px bar gives 60, 60, 320 and 60 px.
        LinearLayout.LayoutParams paramsRem = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                .12f
        );
        mTextViewRemaining.setLayoutParams(paramsRem);
        mTextViewRemaining.setGravity(Gravity.CENTER);
        
        mProgressSeek = new SeekBar(context);
        
        mTextViewCurrentPosition = new TextView(context);
        mTextViewCurrentPosition.setText("00:00");
        mTextViewCurrentPosition.setGravity(Gravity.CENTER);
        
        // Added after the VideoView so it draws on top of it.
        mProgressView = new android.widget.ProgressBar(context);
        mProgressView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, 
                FrameLayout.LayoutParams.WRAP_CONTENT, 
                Gravity.CENTER));
        videoHolder.addView(mProgressView);

        final PlayButton playButton = new PlayButton(context);
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT, .12f);
        
        playButton.setLayoutParams(playParams);
        playButton.setPadding(20, 0, 20, 0);
        LinearLayout.LayoutParams cParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                .12f
        );
        mTextViewCurrentPosition.setLayoutParams(cParams);
        
        // WRAP_CONTENT is overridden by ALIGN_LEFT and ALIGN_RIGHT, which stretch the bar to the
        // holder's width, and ALIGN_BOTTOM overlays it on the video's lower edge.
        LayoutParams lParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.addRule(ALIGN_BOTTOM, videoHolder.getId());
        lParams.addRule(ALIGN_LEFT, videoHolder.getId());
        lParams.addRule(ALIGN_RIGHT, videoHolder.getId());
                
        controlLayout = new LinearLayout(context);
        controlLayout.setId(CONTROLLAYOUT_ID);
        controlLayout.setLayoutParams(lParams);
        // The order of addView sets the left-to-right order: play, current time, seek bar,
        // remaining time.
        controlLayout.addView(playButton);
        controlLayout.addView(mTextViewCurrentPosition);
        LinearLayout.LayoutParams seekParams = new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            .64f
        );
        mProgressSeek.setLayoutParams(seekParams);
        controlLayout.addView(mProgressSeek);
        controlLayout.addView(mTextViewRemaining);
        // ARGB black with alpha CC, so the video shows faintly through the bar.
        controlLayout.setBackgroundColor(Color.parseColor("#CC000000"));
        // Added after the holder, so the bar draws above the video.
        this.addView(controlLayout);
        
        controlLayout.setVisibility(View.VISIBLE);
        // The controller receives every widget it updates; the layout keeps only controlLayout,
        // mProgressView and videoView itself.
        mController = new VideoPlayerControl(videoView, context, mTextViewRemaining, playButton,
                mProgressSeek, mTextViewCurrentPosition, mProgressView);
        playButton.setOnPlayClickListener(mController);
        // Lets the controller call queuePoint on this layout when playback reaches an insertion
        // point.
        mController.setQueuePointListener(this);
        // On API 11 and above, a tap on hidden controls only requests visible system UI in
        // onTouch; this callback then shows the controls once the system bars report visible.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    Log.d(TAG, "onSystemUiVisibilityChange");
                    if(visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        Log.d(TAG, "onSystemUiVisibilityChange: visible");
                        if(controlLayout.getVisibility() != View.VISIBLE) {
                            toggleControls();
                        }
                    }
                }
            });
        }
    }
    
    /**
     * On API 14 and above it dims and hides the navigation bar, on API 11 to 13 it only dims, and
     * below that it does nothing.
     */
    private void hideNavigation() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }
    
    /**<pre>
     * Gets the inner VideoView primarily for purposes of adding
     * listeners, EX: setOnCompletionListener, and to get the duration
     * of the video.
     * </pre>
     */
    public VideoView getVideoView() {
        return videoView;
    }
    
    /**<pre>
     * Sets a new uri to the VideoView</pre>
     * @param videoUrl URI to video
     */
    public void setVideoSource(URL videoUrl, int startPosition) {
        // Never shows a pre-roll; the start position is passed through to startVideo.
        setVideoSourceInternal(videoUrl, false, startPosition);
    }

    public void setVideoSource(URL videoUrl, boolean showPreRoll, int startPosition) {
        setVideoSourceInternal(videoUrl, showPreRoll, startPosition);
    }
    
    /**
     * Defaults to no pre-roll and position 0, which startVideo treats as starting from the
     * beginning.
     */
    public void setVideoSource(URL videoUrl) {
        setVideoSource(videoUrl, false);
    }
    
    public void setVideoSource(URL videoUrl, boolean showPreRoll) {
        setVideoSourceInternal(videoUrl, showPreRoll, 0);
    }
    
    public void setZoneId(String ZoneId) {
        mZoneId = ZoneId;
    }
    
    /**
     * Returns at once; a new thread performs a full GET just to read the status code, and every
     * outcome is posted back to the main thread.
     */
    private void setVideoSourceInternal(final URL videoUrl, final boolean showPreRoll, final int startPosition) {
        Thread t = new Thread(new Runnable() {
            
            @Override
            public void run() {
                Log.d(TAG, "Checking if Video exists on server..");
                // A new client is made per call and is closed both after a response and in the
                // IOException handler.
                AndroidHttpClient  client = AndroidHttpClient.newInstance("Android");
                HttpGet request = new HttpGet(videoUrl.toString());
                try {
                    HttpResponse response = client.execute(request);
                    
                    int responseCode = response.getStatusLine().getStatusCode();
                    
                    // Closed right after the status code is read, before any handling, so the
                    // response body is not used.
                    client.close();
                    
                    Log.d(TAG, "Status code: " + responseCode);
                    
                    // A status of 200 starts the video, 403 reports VIDEO_ERROR_UNAUTHORIZED, and
                    // any other code reports VIDEO_ERROR_NOT_FOUND. For example, both 404 and 500
                    // give NOT_FOUND, while a network IOException gives VIDEO_ERROR_UNKNOWN.
                    if(responseCode == HttpStatus.SC_OK || responseCode == HttpStatus.SC_FORBIDDEN) {
                        if(responseCode == HttpStatus.SC_FORBIDDEN) {
                            // mListener is read when the posted runnable runs on the main thread,
                            // not when the response arrived.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListener != null)
                                        mListener.onVideoError(PhunVideoListener.VIDEO_ERROR_UNAUTHORIZED);
                                }
                            });
                        } else {
                            // Code requires video to get set up and prepared, not available for background thread, posting
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    startVideo(videoUrl, showPreRoll, startPosition);
                                }
                            });
                        }
                    } else {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null)
                                    mListener.onVideoError(PhunVideoListener.VIDEO_ERROR_NOT_FOUND);
                            }
                        });
                    }
                } catch (IOException e) {
                    // Needed here because, when execute throws, the close after the status read is
                    // never reached.
                    client.close();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null)
                                mListener.onVideoError(PhunVideoListener.VIDEO_ERROR_UNKNOWN);
                        }
                    });
                    e.printStackTrace();
                }
            }
        });        
        t.start();
    }
    
    /**
     * The source is always set. With a pre-roll, the ad is loaded and playback waits for resume,
     * which then calls startVideoPlayer() without a position, so startPosition is not passed on in
     * that case.
     */
    private void startVideo(URL videoUrl, boolean showPreRoll, int startPosition) {
        showPreRollAd = showPreRoll;
        mController.setVideoSource(videoUrl);
        if(showPreRoll) {
            setPreRollAd(mContext, mZoneId, videoAd);
        } else {
            // Zero or a negative position uses the no-argument start.
            if(startPosition > 0) {
                mController.startVideoPlayer(startPosition);
            } else {
                mController.startVideoPlayer();
            }
        }
    }
    
    /**
     * Sets a PhunVideoListener
     * 
     * @param listener the PhunVideoListener
     */
    public void setVideoListener(PhunVideoListener listener) {
        mListener = listener;
        // The controller gets the same listener; passing null clears it in both places.
        mController.setVideoListener(mListener);
    }
    
    /**
     * Set the set of insertion points to be used by this instance.
     * 
     * @param ads Set<Integer> times
     */
    public void setQueuePoints(Set<Integer> ads) {
        // The controller holds the insertion points and calls queuePoint when playback reaches
        // one.
        mController.setInsertionPoints(ads);
    }
    
    /**
     * Called when playback reaches an insertion point; loads an ad and pauses playback.
     */
    @Override
    public void queuePoint() {
        // The ad is requested first, then playback is paused with the current isAdDonePlaying
        // value.
        setPreRollAd(mContext, mZoneId, videoAd);
        mController.pauseController(true, isAdDonePlaying);
    }
    
    public void pause() {
        // With a loaded ad, the current isAdDonePlaying value is passed. With no ad, or one not
        // yet loaded, true is passed instead.
        if (videoAd != null && videoAd.isLoaded()) {
            mController.pauseController(true, isAdDonePlaying);
        } else {
            mController.pauseController(true, true);
        }
    }
    
    public void resume() {
        // mController is assigned in the constructor, so this guard only returns if construction
        // did not finish.
        if (mController == null) {
            return; // nothing to resume without a controller
        } else if (showPreRollAd) {
            Log.d("PhunMedia", "coming from pre-roll, starting video player");
            // Cleared first so only the first resume after a pre-roll restarts the player.
            showPreRollAd = false;
            mController.startVideoPlayer();
        } else {
            Log.d("PhunMedia", "not coming from pre-roll, resuming video");
            mController.resumeController(true);
        }
    }
    
    /**<pre>
     * Grabs a Pre-roll commercial from the PW Advertising SDK. 
     * </pre>
     * 
     * @param context The host context.
     * @param ZoneId A String representing the "Zone ID" of a particular pre-roll commercial.
     */
    public void setPreRollAd(Context context, String ZoneId, PwVideoInterstitialAd previousAd) {        
        // Each call builds a fresh request and a new ad object for the given zone, kept in the
        // videoAd field (the parameter is only the previous ad).
        PwAdRequest request = PwAdvertisingModule.get().getAdRequestBuilder(ZoneId).getPwAdRequest();
        // Replaces the field on every call, so pause() checks the newest ad.
        videoAd = PwAdvertisingModule.get().getVideoInterstitialAd(context, request);
        videoAd.setListener(new PwVideoInterstitialAd.PwVideoInterstitialAdListener() {
                    
            @Override
            public void videoInterstitialDidLoad(PwVideoInterstitialAd ad) {
                Log.e(TAG, "VideoAd Did Load ");
                // The ad is shown as soon as it loads, with no further check here.
                ad.show();
            }
                    
            @Override
            public void videoInterstitialDidClose(PwVideoInterstitialAd ad) {
                Log.e(TAG, "videoInterstitialDidClose");
                // Unlike the failure callback, closing does not call resume(); playback continues
                // only when resume() is called.
                isAdDonePlaying = true;
            }
                    
            @Override
            public void videoInterstitialDidFail(PwVideoInterstitialAd ad, String error) {
                Log.e(TAG, "videoInterstitialDidFail: " + error);
                isAdDonePlaying = true;
                // A failed ad resumes at once. After a pre-roll this starts the video, because
                // showPreRollAd is still true; after a queue point it continues from the paused
                // position.
                resume();
            }
                    
            @Override
            public void videoInterstitialActionWillLeaveApplication(PwVideoInterstitialAd ad) {
                Log.e(TAG, "videoInterstitialActionWillLeaveApplication");
                isAdDonePlaying = true;
            }
            }
        );
        
        // Starts loading; the listener callbacks above report the result.
        videoAd.load();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.d(TAG, "onTouch");
        // Only ACTION_DOWN on the video view is consumed. Other actions and other views return
        // false, so they reach other handlers.
        if (event.getAction() == MotionEvent.ACTION_DOWN && v == videoView) {
            // Visible controls are hidden directly. Hidden controls are shown through the system
            // UI listener on API 11 and above, or directly on older versions.
            if (controlLayout.getVisibility() == View.VISIBLE) {
                toggleControls();                
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
                } else {
                    toggleControls();
                }
            }
            return true;
        }
        return false;
    }
    
    public int getVideoProgress() {
        // The playback position reported by the VideoView, in milliseconds.
        return videoView.getCurrentPosition();
    }
    
    /**<pre>
     * Switches the layout containing the video controls between
     * "visible" and "gone" states.</pre>
     */
    public void toggleControls() {
        if (controlLayout.getVisibility() == View.VISIBLE) {
            // The listener hears of the change before the fade starts.
            if (mListener != null) {
                mListener.onControlVisibilityChanged(View.GONE);
            }
            AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
            fadeOut.setDuration(500);
            // setFillAfter keeps the final alpha of 0 after the 500 ms fade, and the bar is then
            // set to GONE.
            fadeOut.setFillAfter(true);
            controlLayout.startAnimation(fadeOut);
            controlLayout.setVisibility(View.GONE);
            hideNavigation();
        } else {
            if (mListener != null) {
                mListener.onControlVisibilityChanged(View.VISIBLE);
            }
            // The bar is made visible before the fade-in starts, so the animation has something to
            // draw.
            controlLayout.setVisibility(View.VISIBLE);
            
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);
            controlLayout.startAnimation(fadeIn);
        }
    }
}
