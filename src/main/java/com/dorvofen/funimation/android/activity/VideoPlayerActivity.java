/*
 * Loads one video by the nid from the intent and plays it full screen. A background task opens an
 * API session if there is none and fetches the video. On success, play() picks the URL and hands
 * it to the player along with the queue points. The player then reports back through the
 * PhunVideoListener callbacks: start, finish, error and control visibility. The mVideo and
 * mSourceSet fields record that progress: they gate the save menu item and the player's pause and
 * resume.
 */
package com.dorvofen.funimation.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.api.FunimationAPI;
import com.dorvofen.funimation.android.models.FavoriteVideo;
import com.dorvofen.funimation.android.models.FunimationUser;
import com.dorvofen.funimation.android.models.FunimationVideo;
import com.dorvofen.funimation.android.util.GoogleAnalyticsHelper;
import com.dorvofen.libs.util.helpers.Log;
import com.dorvofen.media.phunvideoplayer.PhunVideoListener;
import com.dorvofen.media.phunvideoplayer.PhunVideoPlayer;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

/**
 * Plays the video of the extra "nid" in a PhunVideoPlayer: HLS or MP4, HD when the user wants it
 * and the video has it, the ad insertion points as queue points and, in the free app, a pre-roll
 * ad first. A menu item saves the video to My Videos.
 */
public class VideoPlayerActivity extends FunimationActivity implements PhunVideoListener {

    public static final String EXTRA_NID = "nid";
    private static final String TAG = "VideoPlayerActivity";
    private static final int MENU_SAVE = 1;

    private PhunVideoPlayer mPlayer;
    private FunimationVideo mVideo;
    private boolean mSourceSet = false;
    /**
     * Makes the start event be recorded once per activity instance, even if the player reports a
     * start more than once.
     */
    private boolean mStartRecorded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayer = new PhunVideoPlayer(this, null);
        setContentView(mPlayer);
        mPlayer.setVideoListener(this);
        mPlayer.setZoneId(getString(R.string.video_ad_zone));
        // A missing extra sends -1 to the loader task.
        new VideoLoadTask().execute(getIntent().getIntExtra(EXTRA_NID, -1));
    }

    /** Opens a session when there is none (the CDN URLs carry its token), then loads the video. */
    private class VideoLoadTask extends AsyncTask<Integer, Void, FunimationVideo> {
        @Override
        protected FunimationVideo doInBackground(Integer... nids) {
            FunimationAPI api = getApi();
            // A failed session start is only logged; the video is still requested, and a null
            // result ends as "not found".
            if (api.getSession() == null) {
                try {
                    api.startSession();
                } catch (Exception e) {
                    Log.e(TAG, "no session: " + e);
                }
            }
            return api.getVideo(nids[0]);
        }

        @Override
        protected void onPostExecute(FunimationVideo video) {
            if (video == null) {
                onVideoError(VIDEO_ERROR_NOT_FOUND);
            } else {
                play(video);
            }
        }
    }

    private void play(FunimationVideo video) {
        mVideo = video;
        // Rebuilds the menu so that onPrepareOptionsMenu enables Save now that mVideo is set.
        supportInvalidateOptionsMenu();
        // HD needs both the user's quality setting and an HD file; for example, an HD setting with
        // a video lacking HD plays the standard URL.
        boolean hd = getApi().getUserVideoQuality() == FunimationAPI.Quality.HD && video.hasHD();
        // As the debug settings row shows it: HLS stays off until it is enabled there.
        boolean hls = FunimationApplication.doesDeviceSupportHLS() && !getPrefs().getBoolean("hls_disable", true);
        String url = hls ? video.getHLSVideoURL(hd) : video.getVideoURL(hd);
        Log.d(TAG, "playing " + url);
        mPlayer.setQueuePoints(video.getInsertionPoints());
        try {
            // The second argument is true only in the free app, which is what asks for the
            // pre-roll ad.
            mPlayer.setVideoSource(new URL(url), !FunimationApplication.isPaidApp());
            // Set only after setVideoSource returns; until then onPause and onResume leave the
            // player untouched, because the video loads asynchronously after onCreate.
            mSourceSet = true;
        } catch (MalformedURLException e) {
            onVideoError(VIDEO_ERROR_UNKNOWN);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSourceSet) {
            mPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSourceSet) {
            mPlayer.resume();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.video_save)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(MENU_SAVE).setEnabled(mVideo != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SAVE && mVideo != null) {
            // The favorite is built from the video's JSON; the video type is set separately.
            FavoriteVideo favorite = new FavoriteVideo(mVideo.getJSON());
            favorite.setVideoType(mVideo.getVideoType());
            // The toast reports whether writing the favorite to disk succeeded.
            Toast.makeText(this, favorite.toDisk(this) ? R.string.video_saved : R.string.video_not_saved,
                    Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVideoStarted() {
        if (mStartRecorded) {
            return;
        }
        mStartRecorded = true;
        FunimationUser user = getApi().getUser();
        boolean isTablet = getResources().getBoolean(R.bool.large_screen);
        // The screen-size flag comes from the large_screen resource; the country is the device
        // locale's, not the user's.
        GoogleAnalyticsHelper.recordVideoEvent(this, mVideo, isTablet, user.isSubscribed(), user.getUID(),
                Locale.getDefault().getCountry());
    }

    @Override
    public void onVideoFinished() {
        // The activity closes when playback finishes, returning to the previous screen.
        finish();
    }

    @Override
    public void onVideoError(int error) {
        // Unauthorized and not-found errors get their own messages; any other code falls back to
        // the unknown message. Each one closes the activity.
        int message = R.string.video_error_unknown;
        if (error == VIDEO_ERROR_UNAUTHORIZED) {
            message = R.string.video_error_unauthorized;
        } else if (error == VIDEO_ERROR_NOT_FOUND) {
            message = R.string.video_error_not_found;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onControlVisibilityChanged(int visibility) {
        // The action bar follows the player's controls, so the Save item is reachable only while
        // the controls show.
        if (visibility == View.VISIBLE) {
            getSupportActionBar().show();
        } else {
            getSupportActionBar().hide();
        }
    }
}
