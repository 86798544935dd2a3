package com.dorvofen.funimation.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvofen.funimation.android.FunimationApplication;
import com.dorvofen.funimation.android.models.Show;
import com.dorvofen.funimation.android.util.FunimationGenericLoader;

import java.util.List;

/**
 * My Shows: the signed-in user's shows from the server.
 */
public class SettingsMyShowsActivity extends FunimationActivity implements LoaderManager.LoaderCallbacks<List<Show>> {

    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mList = new ListView(this);
        setContentView(mList);
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<List<Show>> onCreateLoader(int id, Bundle args) {
        return new UserShowsLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<List<Show>> loader, List<Show> shows) {
        mList.setAdapter(new ArrayAdapter<Show>(this, android.R.layout.simple_list_item_1, shows));
    }

    @Override
    public void onLoaderReset(Loader<List<Show>> loader) {
    }

    static class UserShowsLoader extends FunimationGenericLoader<List<Show>> {

        UserShowsLoader(Context context) {
            super(context, null);
        }

        @Override
        public List<Show> loadInBackground() {
            return FunimationApplication.getApi().getUserShows();
        }
    }
}
