/*
 * Drives a show page from two loaders. Loader 0 fetches the show by the intent's nid. When the
 * show arrives, the page fills in its header, alert boxes, trailer and product buttons, and one
 * tab per kind of video. It then starts loader 1 with the show's similar-show nids. Alert box
 * changes open a progress dialog tagged "dialog" and hand the change to ShowAdapter. The task's
 * onComplete callback closes that dialog. getLayoutId, getShowArguments and setupVideoLists are
 * protected, so a subclass can swap the layout, the arguments or the tabs.
 */
package com.dorvofen.funimation.android.activity;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.adapters.ShowAdapter;
import com.dorvofen.funimation.android.fragments.ClipsAllFragment;
import com.dorvofen.funimation.android.fragments.EpisodesAllFragment;
import com.dorvofen.funimation.android.fragments.FunimationListFragment;
import com.dorvofen.funimation.android.fragments.FunimationProgressDialog;
import com.dorvofen.funimation.android.fragments.MoviesAllFragment;
import com.dorvofen.funimation.android.fragments.ProductDetailsDialogFragment;
import com.dorvofen.funimation.android.fragments.TrailersAllFragment;
import com.dorvofen.funimation.android.loaders.ShowDescriptionSimilarShowsLoader;
import com.dorvofen.funimation.android.loaders.SimilarShowsSingleLoader;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.tasks.AlertModificationTask;
import com.dorvofen.funimation.android.util.ThumbImageCacheCallback;
import com.dorvofen.funimation.android.views.TabbedListViewF;
import com.dorvofen.libs.cache.PhunImageCache;

import java.util.List;

/**
 * A show's page ("nid"): key art, title, stars and description, its alerts for signed-in users,
 * its trailer and featured product, its videos by kind and the shows like it. "streaming" keeps
 * its episodes to those streaming.
 */
public class ShowsActivity extends FunimationActivity implements LoaderManager.LoaderCallbacks<Show>,
        AlertModificationTask.RegisterAlertListener {

    /**
     * Loader ids: the show itself, then its similar shows. Each id has its own callbacks object.
     */
    protected static final int LOADER_SHOW = 0;
    protected static final int LOADER_SIMILAR = 1;

    /**
     * This stays null until the first non-null show arrives. After that it guards against building
     * the page twice and is the show that alert changes act on.
     */
    protected Show mShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // After a rotation, initLoader reconnects to the existing loader. mShow starts null in the
        // new activity, so the page is set up again from the delivered show.
        getSupportLoaderManager().initLoader(LOADER_SHOW, getShowArguments(), this);
    }

    protected int getLayoutId() {
        return R.layout.activity_show;
    }

    /** The show's nid, and "streaming" when only its streaming episodes are listed. */
    protected Bundle getShowArguments() {
        Bundle args = new Bundle();
        // The value is -1 when the intent carries no nid, and the loader receives it as is.
        args.putInt("nid", getIntent().getIntExtra("nid", -1));
        if (getIntent().getBooleanExtra("streaming", false)) {
            args.putBoolean("streaming", true);
        }
        return args;
    }

    @Override
    public Loader<Show> onCreateLoader(int id, Bundle args) {
        return new SimilarShowsSingleLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<Show> loader, Show show) {
        // The spinner is hidden whether the show was found or not.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (show == null) {
            ((TextView) findViewById(R.id.textViewTitle)).setText(R.string.show_not_found);
        } else if (mShow == null) {
            // Only the first non-null show builds the page. A later delivery would otherwise add
            // the tabs and similar-show rows a second time.
            mShow = show;
            setupShow(show);
            setupVideoLists(show);
            Bundle similar = new Bundle();
            // Similar shows can only be loaded once the show is known, because their nids come
            // from it.
            similar.putIntegerArrayList(ShowDescriptionSimilarShowsLoader.EXTRA_NIDS, show.getSimilarShowNIDs());
            getSupportLoaderManager().initLoader(LOADER_SIMILAR, similar, mSimilarShows);
        }
    }

    @Override
    public void onLoaderReset(Loader<Show> loader) {
    }

    private void setupShow(final Show show) {
        setTitle(show.getTitle());
        ((TextView) findViewById(R.id.textViewTitle)).setText(show.getTitle());
        ((TextView) findViewById(R.id.textViewDescription)).setText(Html.fromHtml(show.getDescription()));
        ((RatingBar) findViewById(R.id.ratingBarStars)).setRating((float) show.getStars());
        ImageView keyArt = (ImageView) findViewById(R.id.imageViewKeyArt);
        // The key art URL is put in the view's tag before loadImage starts, so the view already
        // carries the URL it is waiting for when the callback gets it.
        keyArt.setTag(show.getKeyArt());
        PhunImageCache.getSingleton().loadImage(show.getKeyArt(), new ThumbImageCacheCallback(keyArt), this);

        // Alert boxes are shown only to signed-in users. For anonymous users the alerts row keeps
        // the visibility it has in the layout.
        if (!getApi().getUser().isAnonymous()) {
            findViewById(R.id.alerts).setVisibility(View.VISIBLE);
            // The third argument picks the kind of alert: true for DVD, false for streaming.
            setupAlert((CheckBox) findViewById(R.id.checkBoxAlertDVD), show.isAlertedDVD(), true);
            setupAlert((CheckBox) findViewById(R.id.checkBoxAlertStreaming), show.isAlertedStreaming(), false);
        }
        // The trailer and product buttons become visible only when the show has one. Their
        // listeners capture the final show.
        if (show.hasTrailer()) {
            View trailer = findViewById(R.id.buttonTrailer);
            trailer.setVisibility(View.VISIBLE);
            trailer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(FunimationListFragment.getVideoIntent(ShowsActivity.this, show.getTrailerNID()));
                }
            });
        }
        if (show.hasFeaturedProduct()) {
            View product = findViewById(R.id.buttonFeaturedProduct);
            product.setVisibility(View.VISIBLE);
            product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    // The dialog gets only the product's nid and the EXTRA_LOAD_REQUIRED flag, not
                    // a product object.
                    args.putBoolean(ProductDetailsDialogFragment.EXTRA_LOAD_REQUIRED, true);
                    args.putInt("nid", show.getFeaturedProductNID());
                    FunimationListFragment.showProduct(ShowsActivity.this, args);
                }
            });
        }
    }

    /** The alert's box sends its changes to the server while a progress dialog shows. */
    private void setupAlert(CheckBox box, boolean on, final boolean dvd) {
        // setChecked runs before the listener is attached, so showing the saved state does not
        // send an alert change to the server.
        box.setChecked(on);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean on) {
                // The dialog is tagged "dialog" so that onComplete can find it again.
                FunimationProgressDialog.getInstance(getString(R.string.please_wait)).show(getSupportFragmentManager(), "dialog");
                // mShow is set before setupShow runs, so it is never null here. This activity is
                // passed as the RegisterAlertListener whose onComplete closes the dialog.
                ShowAdapter.setAlert(mShow, dvd, on, ShowsActivity.this);
            }
        });
    }

    @Override
    public void onComplete() {
        // If no fragment carries the tag, nothing is dismissed.
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The show's videos, one tab for each kind it has. */
    protected void setupVideoLists(Show show) {
        TabbedListViewF tabs = (TabbedListViewF) findViewById(R.id.tabbedListView);
        // Each tab gets a fresh copy of the nid and the optional streaming flag. A kind the show
        // lacks gets no tab, so a show with no videos gets no tabs.
        if (show.hasEpisodes()) {
            tabs.addTab(this, EpisodesAllFragment.class, getString(R.string.tab_episodes), getShowArguments());
        }
        if (show.hasClips()) {
            tabs.addTab(this, ClipsAllFragment.class, getString(R.string.tab_clips), getShowArguments());
        }
        if (show.hasMovies()) {
            tabs.addTab(this, MoviesAllFragment.class, getString(R.string.tab_movies), getShowArguments());
        }
        if (show.hasTrailers()) {
            tabs.addTab(this, TrailersAllFragment.class, getString(R.string.tab_trailers), getShowArguments());
        }
    }

    /** The similar shows, each opening its own page. */
    private final LoaderManager.LoaderCallbacks<List<Show>> mSimilarShows = new LoaderManager.LoaderCallbacks<List<Show>>() {
        @Override
        public Loader<List<Show>> onCreateLoader(int id, Bundle args) {
            // The bundle here is the one built in onLoadFinished, holding EXTRA_NIDS.
            return new ShowDescriptionSimilarShowsLoader(ShowsActivity.this, args);
        }

        @Override
        public void onLoadFinished(Loader<List<Show>> loader, List<Show> shows) {
            ViewGroup similar = (ViewGroup) findViewById(R.id.similarShows);
            // Stops when the load returned nothing, or when the container already has more than
            // one child, which means rows were added by an earlier delivery. One existing child is
            // allowed before rows are added.
            if (shows == null || shows.isEmpty() || similar.getChildCount() > 1) {
                return;
            }
            similar.setVisibility(View.VISIBLE);
            for (final Show show : shows) {
                TextView row = new TextView(ShowsActivity.this);
                row.setText(show.getTitle());
                // The padding is in raw pixels, 8 px above and below, not in dp.
                row.setPadding(0, 8, 0, 8);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row opens the similar show's page on top of this one.
                        startActivity(FunimationListFragment.getShowIntent(ShowsActivity.this, show.getNID()));
                    }
                });
                similar.addView(row);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Show>> loader) {
        }
    };
}
