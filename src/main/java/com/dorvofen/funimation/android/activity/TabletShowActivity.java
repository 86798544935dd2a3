/*
 * Builds the tablet show page: for each kind of video the show has, it starts a loader whose
 * result is turned into clickable rows inside that kind's list, and it adds a trailers fragment. A
 * single callbacks object, mVideos, serves all three loaders and tells them apart by loader id.
 * That id both picks the loader class and, through LISTS, the list view that is filled. The
 * trailers fragment is added in a posted runnable, after the current work on the view has
 * finished.
 */
package com.dorvofen.funimation.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.adapters.ClipAdapter;
import com.dorvofen.funimation.android.adapters.EpisodeAdapter;
import com.dorvofen.funimation.android.adapters.MovieAdapter;
import com.dorvofen.funimation.android.fragments.FunimationListFragment;
import com.dorvofen.funimation.android.fragments.TabletVideosTrailersFragment;
import com.dorvofen.funimation.android.loaders.ShowDescriptionClipsLoader;
import com.dorvofen.funimation.android.loaders.ShowDescriptionEpisodesLoader;
import com.dorvofen.funimation.android.loaders.ShowDescriptionMoviesLoader;
import com.dorvofen.funimation.android.models.FunimationBaseVideo;
import com.dorvofen.funimation.android.models.Show;

import java.util.List;

/**
 * The show's page on large screens: beside the show, its first episodes, clips and movies (up to
 * tablet_video_content_limit each), and its trailers in the tablet grid.
 */
public class TabletShowActivity extends ShowsActivity {

    /**
     * Loader ids double as indexes into LISTS, so they must stay within its length; ids 0 and 1
     * map to no list.
     */
    private static final int LOADER_EPISODES = 2;
    private static final int LOADER_CLIPS = 3;
    private static final int LOADER_MOVIES = 4;
    /** Each loader's list, by loader id. */
    private static final int[] LISTS = { 0, 0, R.id.listEpisodes, R.id.listClips, R.id.listMovies };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_tablet;
    }

    @Override
    protected void setupVideoLists(Show show) {
        if (show.hasEpisodes()) {
            // initLoader reuses a loader that already exists for this id, so calling this again
            // redelivers its last result instead of loading again.
            getSupportLoaderManager().initLoader(LOADER_EPISODES, getShowArguments(), mVideos);
        }
        if (show.hasClips()) {
            getSupportLoaderManager().initLoader(LOADER_CLIPS, getShowArguments(), mVideos);
        }
        if (show.hasMovies()) {
            getSupportLoaderManager().initLoader(LOADER_MOVIES, getShowArguments(), mVideos);
        }
        // After the activity is recreated, the fragment manager restores the trailers fragment
        // itself, so it is added only when none is found in the container.
        if (show.hasTrailers() && getSupportFragmentManager().findFragmentById(R.id.trailers) == null) {
            // Fragments cannot be added while a load is delivered: after it.
            findViewById(R.id.trailers).post(new Runnable() {
                @Override
                public void run() {
                    // Receives its own copy of the show arguments, the same Bundle the video
                    // loaders get.
                    Fragment trailers = Fragment.instantiate(TabletShowActivity.this, TabletVideosTrailersFragment.class.getName(), getShowArguments());
                    getSupportFragmentManager().beginTransaction().add(R.id.trailers, trailers).commit();
                }
            });
        }
    }

    /** Fills a list with the loaded videos' rows, each playing its video. */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private final LoaderManager.LoaderCallbacks<List> mVideos = new LoaderManager.LoaderCallbacks<List>() {
        @Override
        public Loader<List> onCreateLoader(int id, Bundle args) {
            // Any id other than episodes or clips gets the movies loader.
            switch (id) {
                case LOADER_EPISODES:
                    return (Loader) new ShowDescriptionEpisodesLoader(TabletShowActivity.this, args);
                case LOADER_CLIPS:
                    return (Loader) new ShowDescriptionClipsLoader(TabletShowActivity.this, args);
                default:
                    return (Loader) new ShowDescriptionMoviesLoader(TabletShowActivity.this, args);
            }
        }

        @Override
        public void onLoadFinished(Loader<List> loader, List videos) {
            ViewGroup list = (ViewGroup) findViewById(LISTS[loader.getId()]);
            // A list that already holds more than one child is left alone, so a result delivered a
            // second time does not append its rows again. A null or empty result leaves the list
            // hidden.
            if (videos == null || videos.isEmpty() || list.getChildCount() > 1) {
                return;
            }
            list.setVisibility(View.VISIBLE);
            // The adapter only builds the row views here; it is never attached to a list widget,
            // so all rows are created at once.
            ListAdapter rows = loader.getId() == LOADER_EPISODES ? new EpisodeAdapter(TabletShowActivity.this, videos)
                    : loader.getId() == LOADER_CLIPS ? new ClipAdapter(TabletShowActivity.this, videos)
                    : new MovieAdapter(TabletShowActivity.this, videos);
            for (int i = 0; i < rows.getCount(); i++) {
                // The nid is read once per row so that each click listener keeps its own video id.
                final int nid = ((FunimationBaseVideo) rows.getItem(i)).getNID();
                // No view is passed in for reuse: every row is a new view, added directly to the
                // list.
                View row = rows.getView(i, null, list);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(FunimationListFragment.getVideoIntent(TabletShowActivity.this, nid));
                    }
                });
                list.addView(row);
            }
        }

        @Override
        public void onLoaderReset(Loader<List> loader) {
        }
    };
}
