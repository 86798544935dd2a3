/*
 * Tests VideoPlayerActivity against the server. open builds the activity from an intent, marks its
 * window focused and waits until the VideoView has a path or the activity is finishing. prepared
 * registers 23:40 of media for that path, prepares a MediaPlayer on it and hands it to the view's
 * prepared listener, as the start of playback would. player, video and seekBar reach the
 * PhunVideoPlayer at the content root, the shadow of its VideoView and its seek bar. A new session
 * starts before each test.
 */
package com.dorvofen.funimation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.funimation.android.activity.VideoPlayerActivity;
import com.dorvofen.funimation.android.models.Episode;
import com.dorvofen.funimation.android.models.FavoriteVideo;
import com.dorvofen.funimation.android.models.FunimationBaseVideo.VideoType;
import com.dorvofen.funimation.android.views.TabbedListViewF;
import com.dorvofen.media.phunvideoplayer.PhunVideoPlayer;
import com.dorvofen.media.phunvideoplayer.SeekBar;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest extends ServerTest {

    /** An episode of data.json with HD and insertion points at 0:11:30 and 0:17:05.5. */
    private static final int NID = 1000;

    @Before
    public void session() throws Exception {
        FunimationApplication.getApi().startSession();
    }

    /**
     * Opens episode NID directly, without going through the home screen.
     */
    private static ActivityController<VideoPlayerActivity> open() throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class).putExtra("nid", NID));
    }

    /** What the first row of the home's Episodes tab starts. */
    private static Intent firstEpisodeRow() throws Exception {
        // The home's tab 0 lists episodes; clicking row 0 records the player intent, which is
        // returned.
        FragmentActivity home = (FragmentActivity) AppDriver.launch().get();
        TabbedListViewF tabs = (TabbedListViewF) home.findViewById(R.id.tabbedListView);
        AppDriver.waitFor("episodes", () -> tabs.getFragmentForTab(0) != null && tabs.getFragmentForTab(0).getView() != null
                && ((ListFragment) tabs.getFragmentForTab(0)).getListView().getItemAtPosition(0) instanceof Episode);
        ((ListFragment) tabs.getFragmentForTab(0)).getListView().performItemClick(null, 0, 0);
        return shadowOf(home).getNextStartedActivity();
    }

    private static ActivityController<VideoPlayerActivity> open(Intent intent) throws Exception {
        // setup() takes the activity to resumed, and the window is then marked focused as well.
        ActivityController<VideoPlayerActivity> c = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().windowFocusChanged(true);
        // A finishing activity also ends the wait, which lets
        // aTokenTheServerDoesNotKnowIsUnauthorized observe the failure.
        AppDriver.waitFor("the video's source", () -> video(c.get()).getVideoPath() != null || c.get().isFinishing());
        return c;
    }

    private static PhunVideoPlayer player(VideoPlayerActivity a) {
        // The player is the first child of the activity's content frame.
        return (PhunVideoPlayer) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ShadowVideoView video(VideoPlayerActivity a) {
        return Shadow.extract(player(a).getVideoView());
    }

    /** The media player, given the URL's media info (23:40), reports it prepared. */
    private static MediaPlayer prepared(VideoPlayerActivity a) throws Exception {
        String url = video(a).getVideoPath();
        // MediaInfo(1420000, 0) gives a duration of 1,420,000 ms (23:40) and no preparation delay,
        // so prepare() completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1420000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(url);
        mp.prepare();
        // The VideoView shadow prepares nothing itself, so the test calls its listener with the
        // prepared player.
        video(a).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    @Test
    public void playsMp4OrHlsAsThePrefsSayAndRecordsTheFirstPlayOnce() throws Exception {
        Intent row = firstEpisodeRow();
        // The media id is "FUN" followed by the row's nid, e.g. nid 1000 gives FUN1000.
        String id = "FUN" + row.getIntExtra("nid", 0);
        VideoPlayerActivity a = open(row).get();
        String url = video(a).getVideoPath();
        // With the default prefs the source is the 480 MP4 at 1500K with a token query.
        assertTrue(url, url.startsWith("http://localhost:8089/cdn/mp4/SV/480/" + id + "/" + id + "-480-1500K.mp4?token="));
        prepared(a);
        // A second prepare must not add a second first-play hit.
        prepared(a);
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        List<Map<String, String>> hits = FunimationApplication.getGaTracker().getHits();
        assertEquals(1, hits.size());
        // "&ea" and "&el" are a Google Analytics hit's event action and label; the label starts
        // with the media id and "|".
        assertEquals("MobileTablet-firstplay", hits.get(0).get("&ea"));
        assertTrue(hits.get(0).get("&el"), hits.get(0).get("&el").startsWith(id + "|"));

        // With hls_disable false the next player must use the HLS playlist, whose name lists the
        // 750 and 1500 variants.
        FunimationApplication.getInstance().getCorePrefs().edit().putBoolean("hls_disable", false).commit();
        url = video(open(row).get()).getVideoPath();
        assertTrue(url, url.startsWith("http://localhost:8089/cdn/hls/480/" + id + "-480-,750,1500,K.m3u8?token="));
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsUnauthorized() throws Exception {
        // After the restart the server no longer knows the session's token, so the player must
        // finish with the unauthorized toast.
        AppDriver.stopServer();
        AppDriver.startServer();
        VideoPlayerActivity a = open().get();
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.video_error_unauthorized), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingWritesAFavoriteVideoThatReadsBack() throws Exception {
        VideoPlayerActivity a = open().get();
        // Menu item 1 saves the video, written to an app file named after NID; the test parses
        // that file back into a FavoriteVideo.
        assertTrue(shadowOf(a).clickMenuItem(1));
        String json = new String(Files.readAllBytes(a.getFileStreamPath(String.valueOf(NID)).toPath()), StandardCharsets.UTF_8);
        FavoriteVideo saved = new FavoriteVideo(new JSONObject(json));
        assertEquals("The Entrance Exam", saved.getTitle());
        assertEquals(VideoType.EPISODE, saved.getVideoType());
    }

    @Test
    public void thePausedPositionIsWhereTheVideoResumesUntilItEnds() throws Exception {
        ActivityController<VideoPlayerActivity> first = open();
        prepared(first.get());
        // 600000 ms is 10:00, the position that must survive the destroy.
        player(first.get()).getVideoView().seekTo(600000);
        first.pause().stop().destroy();

        VideoPlayerActivity again = open().get();
        MediaPlayer mp = prepared(again);
        assertEquals(600000, player(again).getVideoProgress());
        // Completion finishes the activity, and the third open must start at 0, so completion
        // discards the saved position.
        video(again).getOnCompletionListener().onCompletion(mp);
        assertTrue(again.isFinishing());

        VideoPlayerActivity third = open().get();
        prepared(third);
        assertEquals(0, player(third).getVideoProgress());
    }

    @Test
    public void aForwardDragPastInsertionPointsStopsForAnAdAndABackwardDragDoesNot() throws Exception {
        VideoPlayerActivity a = open().get();
        prepared(a);
        SeekBar bar = seekBar(player(a));
        drag(bar, 1200000);
        assertEquals(ShadowVideoView.PAUSE, video(a).getCurrentVideoState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
        drag(bar, 100000);
        assertEquals(ShadowVideoView.START, video(a).getCurrentVideoState());
    }

    @Test
    public void aLateTickStillStopsAtTheInsertionPointItPassed() throws Exception {
        VideoPlayerActivity a = open().get();
        prepared(a);
        // 689,900 ms is 100 ms before the 11:30 point; the 250 ms idle runs the ticks while the
        // video is still short of it.
        player(a).getVideoView().seekTo(689900);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        player(a).getVideoView().seekTo(690300);
        // The clock moves without running the looper, so the next tick is late and sees 690,300 ms
        // without having seen the point itself.
        ShadowSystemClock.advanceBy(Duration.ofMillis(400));
        // Runs after the late tick, before the ad's "no ad" resumes the video.
        int[] state = new int[1];
        new Handler(Looper.getMainLooper()).post(() -> state[0] = video(a).getCurrentVideoState());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowVideoView.PAUSE, state[0]);
    }

    @Test
    public void aFailedCheckBeforeTheListenerIsSetIsNoCrash() throws Exception {
        // A player built with null attributes, with no listener set, gets a source that the server
        // lacks. The loop sleeps in 20 ms steps while the main looper is idle, at most 500 times
        // (10 s), then runs what was posted; the test passes if nothing throws.
        new PhunVideoPlayer(Robolectric.buildActivity(Activity.class).setup().get(), null)
                .setVideoSource(new URL("http://localhost:8089/cdn/none"));
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(SeekBar bar, int to) {
        // Calls the three callbacks in the order a user's drag produces them, with fromUser true.
        android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        l.onStartTrackingTouch(bar);
        l.onProgressChanged(bar, to, true);
        l.onStopTrackingTouch(bar);
    }

    /**
     * Depth-first search of the view tree that returns the first SeekBar found, or null if there
     * is none.
     */
    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SeekBar found = seekBar(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
