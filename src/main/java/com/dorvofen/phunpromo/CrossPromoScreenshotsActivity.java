/*
 * Shows a title-less popup of screenshots for one promoted app, picked by index from a list of
 * MoreApp objects passed to the activity. onCreate reads the config, index, screen position and
 * app list from the intent extras on first start, or from the saved state after recreation. It
 * then builds one of three layouts through CrossPromoScreenshotsLayout and starts a DownloadTask
 * for that app's screenshot URLs. onSaveInstanceState writes the same four values under the same
 * keys, so the two must stay in step. onDestroy clears the image cache, recycles background
 * bitmaps and detaches drawables from the view tree.
 */
package com.dorvofen.phunpromo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.dorvofen.phuncore.cache.ImageLoader;

import java.util.ArrayList;

/**
 * {@link Activity} modal popup window to display screenshots of the
 * promoted application.
 * 
 */
public final class CrossPromoScreenshotsActivity extends Activity {
    /** Activity parameter tag for a list of the {@link MoreApp} objects. */
    public static final String ARGS_MOREAPPS = "moreappsList";

    /** Activity parameter tag for the screen position handed to the download task. */
    public static final String ARGS_SCREENPOSITION = "screenPosition";

    /** Activity parameter tag for the index of the app in the more apps list. */
    public static final String ARGS_INDEXMOREAPPLIST = "indexAppList";

    /**
     * Index into mMoreAppList of the app whose screenshots are shown; it must be within the list's
     * range, or the lookup before the download task throws.
     */
    int mPosition;
    int mScreenPosition;
    private ArrayList<MoreApp> mMoreAppList;
    private DrawableHandler mDrawableHandler;
    private DownloadTask mDownloadTask;
    private CrossPromoScreenshotsLayout mLayout;

    private ConfigData mConfigData;

    // ************************************************************
    // Life cycle
    // ************************************************************

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Asks for a 32-bit colour surface once the window is attached.
        this.getWindow().setFormat(PixelFormat.RGBA_8888);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any setContentView call below, since Android throws if window features
        // are requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A null saved state means a first launch, so every value must come from the launching
        // intent's extras; a missing config would fail at the layout choice below.
        if (savedInstanceState == null) {
            final Intent myIntent = getIntent();
            final Bundle bundle = myIntent.getExtras();
            mConfigData = bundle.getParcelable(CrossPromoIntent.CONFIGDATA);
            mPosition = bundle.getInt(ARGS_INDEXMOREAPPLIST);
            mScreenPosition = bundle.getInt(ARGS_SCREENPOSITION);
            mMoreAppList = bundle.getParcelableArrayList(ARGS_MOREAPPS);

        } else {
            mConfigData = savedInstanceState.getParcelable(CrossPromoIntent.CONFIGDATA);
            mPosition = savedInstanceState.getInt(ARGS_INDEXMOREAPPLIST);
            mScreenPosition = savedInstanceState.getInt(ARGS_SCREENPOSITION);
            mMoreAppList = savedInstanceState.getParcelableArrayList(ARGS_MOREAPPS);
        }

        // Create the drawable handler for the background
        if (mDrawableHandler == null) {
            mDrawableHandler = new DrawableHandler(this, DrawableHandler.LoadBg.CrossPromo);
        }

        if (mLayout == null) {
            mLayout = new CrossPromoScreenshotsLayout(this, mDrawableHandler);
        }

        // Choose which layout for either tablet or phone
        if (mConfigData.showTabletByDp) {
            // The DP-sized tablet layout wins when both tablet flags are set; the plain device
            // layout is used only when neither is set.
            LinearLayout iLayout = mLayout.getTabletLayoutDP(
                    mConfigData.tabletDefineDp_width, mConfigData.tabletDefineDp_height,
                    mConfigData.tabletDefineDp_color, mConfigData.tabletDefineDp_borderPadding);

            setContentView(iLayout);

            // In the DP layout, a tap on the dialog view closes the popup.
            View rlback = findViewById(R.id.crosspromo_dialog);
            rlback.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } else if (mConfigData.showTabletByWeights) {
            LinearLayout iLayout = mLayout.getTabletLayoutWeights(mConfigData.tabletDefineWeights);

            setContentView(iLayout);

            // The weights layout surrounds the content with four margin views, and a tap on any of
            // them closes the popup.
            View llLeft = findViewById(R.id.crosspromo_leftbackground);
            View llRight = findViewById(R.id.crosspromo_rightbackground);
            View llTop = findViewById(R.id.crosspromo_topbackground);
            View llBottom = findViewById(R.id.crosspromo_bottombackground);

            llLeft.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            llRight.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            llTop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
            llBottom.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            LinearLayout mainlayout = mLayout.getDeviceLayout();

            setContentView(mainlayout);
        }

        // Download the screenshots of the selected app
        ArrayList<String> appImageList = (ArrayList<String>) mMoreAppList.get(mPosition).screenshotUrls;

        // A recreated activity is a new instance with a null task, so the download starts again
        // after each recreation. The screenshot URL list is cast to ArrayList just above, and that
        // cast must hold.
        if (mDownloadTask == null) {
            mDownloadTask = new DownloadTask(this, mScreenPosition, appImageList);
            mDownloadTask.execute();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate's restore branch.
        outState.putParcelable(CrossPromoIntent.CONFIGDATA, mConfigData);
        outState.putParcelableArrayList(ARGS_MOREAPPS, mMoreAppList);
        outState.putInt(ARGS_INDEXMOREAPPLIST, mPosition);
        outState.putInt(ARGS_SCREENPOSITION, mScreenPosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the image loader's cache through a static call, so any state it shares with other
        // screens is cleared too.
        ImageLoader.cleanupCache();

        // Recycle background
        mDrawableHandler.recycleBitmaps();

        // Release the drawables held by the views of the layout
        unbindDrawables(findViewById(ViewIDs.ROOTVIEW_SCREENSHOTS));
        // Only a hint to the runtime to collect the bitmaps and views released just above.
        System.gc();
    }

    // ************************************************************
    // Memory handling
    // ************************************************************

    private void unbindDrawables(View view) {
        // Clears the background's callback so the drawable no longer points back at the view. It
        // then recurses depth-first into every child before removing the children, so nested
        // drawables are detached first.
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            // Subclasses of AdapterView throw on removeAllViews; the exception is swallowed so the
            // walk still finishes for the rest of the tree.
            try {
                ((ViewGroup) view).removeAllViews();
            } catch (UnsupportedOperationException e) {
                // some view groups do not support removing their children
            }
        }
    }
}
