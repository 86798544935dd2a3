/*
 * Shows news articles loaded off the UI thread, optionally led by a newsletter signup row that
 * opens a three-option context menu when tapped. onCreateView reads the show-or-hide flag from the
 * host activity's SharedPreferences, and getAdapter uses that flag when it builds a MergeAdapter
 * of the signup view followed by the news adapter. Choosing yes logs an engagement event and opens
 * the signup page in WebActivity. Choosing remove clears the flag in memory and in prefs, then
 * drops the row from the stored merge adapter.
 */
package com.dorvofen.funimation.android.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.R;
import com.dorvofen.funimation.android.activity.FunimationActivity;
import com.dorvofen.funimation.android.activity.WebActivity;
import com.dorvofen.funimation.android.adapters.FunimationNewsAdapter;
import com.dorvofen.funimation.android.adapters.MergeAdapter;
import com.dorvofen.funimation.android.models.FunimationNewsItem;
import com.dorvofen.libs.util.helpers.Log;
import com.dorvofen.pocketshare.PocketShareSession;

import java.util.List;

/**
 * Fragment displays news articles, and contains logic to show subscribe to newsletter button (and remove it from the
 * list if the user so chooses)
 *
 */
public class FunimationNewsListFragment extends LoadingListFragment<FunimationNewsItem> {

    private static final String TAG = FunimationNewsListFragment.class.getSimpleName();

    /**
     * Preference key for whether the signup row appears; a missing key counts as true, so new
     * installs show it.
     */
    private static final String PREFS_SHOW_SUBSCRIBE = "show_subscribe";

    /**
     * The -1 group tags this fragment's menu items so onContextItemSelected can ignore items from
     * other menus.
     */
    private static final int FRAGMENT_GROUP_ID = -1;
    private static final int MENU_OPTION_YES = 0;
    private static final int MENU_OPTION_REMOVE = 1;
    private static final int MENU_OPTION_CANCEL = 2;

    private SharedPreferences mPrefs;
    private MergeAdapter mMergeAdapter;

    /**
     * Defaults to true until onCreateView loads the saved value; set to false once the user
     * removes the row.
     */
    private boolean showSubscribe = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Cast requires the host to be a FunimationActivity; any other host throws
        // ClassCastException here.
        mPrefs = ((FunimationActivity) getActivity()).getPrefs();
        showSubscribe = mPrefs.getBoolean(PREFS_SHOW_SUBSCRIBE, true);
        return v;
    }

    @Override
    public List<FunimationNewsItem> loadInBackground() {
        return FunimationApplication.getApi().getNews();
    }

    @Override
    public MergeAdapter getAdapter(List<FunimationNewsItem> data) {
        // A fresh merge adapter is built on each call and kept in the field so the remove option
        // can reach the signup row later.
        mMergeAdapter = new MergeAdapter();
        if (showSubscribe) {
            // Create Subscribe to newsletter and add that to the top of the news list.
            final View subscribeView = getActivity().getLayoutInflater()
                    .inflate(R.layout.item_news_subscribetonewsletter, null, false);
            // Registering the view lets a long press open the menu; the click listener below opens
            // the same menu on a plain tap.
            registerForContextMenu(subscribeView);

            // Added before the news adapter so the signup row sits at the top, which the remove
            // option depends on.
            mMergeAdapter.addView(subscribeView);

            subscribeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().openContextMenu(subscribeView);
                }
            });
        }

        FunimationNewsAdapter newsArticleAdapter = new FunimationNewsAdapter(getActivity(), data);
        mMergeAdapter.addAdapter(newsArticleAdapter);
        return mMergeAdapter;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(FRAGMENT_GROUP_ID, MENU_OPTION_YES, 0, R.string.newsletter_yes_sign_me_up);
        menu.add(FRAGMENT_GROUP_ID, MENU_OPTION_REMOVE, 0, R.string.newsletter_remove_from_list);
        menu.add(FRAGMENT_GROUP_ID, MENU_OPTION_CANCEL, 0, R.string.newsletter_cancel);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean ret = false;

        // Items from other groups return false, so other handlers can still process them.
        if (item.getGroupId() == FRAGMENT_GROUP_ID) {
            ret = true;

            Intent i;
            switch (item.getItemId()) {

            case MENU_OPTION_YES:
                // send the user off to the webactivity and launch the newsletter page
                ((FunimationActivity) getActivity()).getPocketShareSession().pageEvent(PocketShareSession.Bucket.ENGAGE,
                        "Newsletter Sign Up");
                i = new Intent(getActivity(), WebActivity.class);
                // The destination URL and the screen title travel to WebActivity as "url" and
                // "title" string extras.
                i.putExtra("url", getActivity().getString(
                        R.string.url_funimation_newsletter_subscribe));
                i.putExtra("title", getActivity().getString(R.string.funimation_newsletter_signup));
                getActivity().startActivity(i);
                break;
            case MENU_OPTION_REMOVE:
                // Remove the subscribe list item from the list
                if (mMergeAdapter != null) {
                    Log.d(TAG, "removing subscribe");

                    ((FunimationActivity) getActivity()).getPocketShareSession().pageEvent(PocketShareSession.Bucket.ENGAGE,
                            "Newsletter Removed from List");
                    showSubscribe = false;
                    permantentlyRemoveNewsletter();
                    // Because the signup view was added first in getAdapter, index 0 is taken as
                    // that piece; the news adapter after it stays in place.
                    mMergeAdapter.removeAdapter(mMergeAdapter.getAdapter(0)); // remove the first/subscribe item
                    mMergeAdapter.notifyDataSetChanged();
                }

                break;
            case MENU_OPTION_CANCEL:
                // close menu, do nothing
                break;

            default:
                break;
            }
        }

        return ret;
    }

    /**
     * Stores false under the show key with a synchronous commit so later onCreateView calls hide
     * the row; nothing is saved if prefs were never loaded.
     */
    private void permantentlyRemoveNewsletter() {
        // now save this choice off in shared prefs
        if (mPrefs != null) {
            SharedPreferences.Editor e = mPrefs.edit();
            e.putBoolean(PREFS_SHOW_SUBSCRIBE, false);
            e.commit();
        }
    }

    /**
     * Left empty, so finishing a load triggers no extra work in this fragment.
     */
    @Override
    public void onLoaderFinished() {

    }

    /**
     * Left empty, so new data reaches the list only through getAdapter.
     */
    @Override
    public void updateAdapter(List<FunimationNewsItem> data) {

    }
}
