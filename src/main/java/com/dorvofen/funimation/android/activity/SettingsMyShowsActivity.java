/*
 * Fetches the signed-in user's shows through a loader that calls the API off the main thread, then
 * hands the list to ShowAdapter. Tapping a row starts the show page for that show's nid.
 */
package com.dorvofen.funimation.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.adapters.ShowAdapter;
import com.dorvofen.funimation.android.fragments.FunimationListFragment;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;

import java.util.List;

/**
 * My Shows: the signed-in user's shows from the server, with their alert toggles and remove; a row
 * opens the show page.
 */
public class SettingsMyShowsActivity extends FunimationActivity implements LoaderManager.LoaderCallbacks<List<Show>>,
        AdapterView.OnItemClickListener {

    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ListView(this);
        mList.setOnItemClickListener(this);
        setContentView(mList);
        // initLoader with id 0 reconnects to an existing loader after a configuration change
        // instead of creating another one.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<Show>> onCreateLoader(int id, Bundle args) {
        return new UserShowsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<Show>> loader, List<Show> shows) {
        // Each finished load replaces the adapter outright rather than updating the old one. The
        // list is passed on as the loader returned it.
        mList.setAdapter(new ShowAdapter(this, shows, true, true, null));
    }

    @Override
    public void onLoaderReset(Loader<List<Show>> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Show is read back from the adapter through getItemAtPosition, so it is the item
        // drawn in the tapped row.
        startActivity(FunimationListFragment.getShowIntent(this, ((Show) parent.getItemAtPosition(position)).getNID()));
    }

    /**
     * A static nested class keeps no implicit reference to the activity. The LoaderManager can
     * keep the loader across a rotation.
     */
    static class UserShowsLoader extends FunimationGenericLoader<List<Show>> {

        UserShowsLoader(Context context) {
            super(context, null);
        }

        @Override
        public List<Show> loadInBackground() {
            // This runs on the loader's background thread. The API is reached through the
            // application, not through the context.
            return FunimationApplication.getApi().getUserShows();
        }
    }
}
