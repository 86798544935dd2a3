/*
 * Builds the list once, in onCreate, by scanning the app's private files and parsing each file
 * whose name is all digits as JSON into a FavoriteVideo. Any file that fails to open or parse is
 * logged and skipped. Videos saved while this screen is open appear only when the screen is
 * created again. A row tap starts playback for that video's nid.
 */
package com.dorvofen.funimation.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvofen.funimation.android.fragments.FunimationListFragment;
import com.dorvofen.funimation.android.models.FavoriteVideo;
import com.dorvofen.funimation.android.util.NetworkUtil;
import com.dorvofen.libs.util.helpers.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * My Videos: the videos the player saved on the device (FavoriteVideo files named after their nid);
 * a row plays its video.
 */
public class SettingsMyVideosActivity extends FunimationActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "SettingsMyVideosActivity";

    private final List<FavoriteVideo> mVideos = new ArrayList<FavoriteVideo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String name : fileList()) {
            // matches() must cover the whole name, so "123" is read but "123.tmp" is not.
            if (name.matches("\\d+")) {
                try {
                    // The catch covers opening the file, parsing the JSON and anything the
                    // FavoriteVideo constructor throws. One bad file does not stop the others from
                    // loading.
                    mVideos.add(new FavoriteVideo(new JSONObject(NetworkUtil.convertStreamToString(openFileInput(name)))));
                } catch (Exception e) {
                    Log.e(TAG, "Cannot read saved video " + name, e);
                }
            }
        }
        ListView list = new ListView(this);
        // mVideos itself is the adapter's backing list, so onItemClick can index it with the same
        // position the ListView reports.
        list.setAdapter(new ArrayAdapter<FavoriteVideo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mVideos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates simple_list_item_2 and fills text1 from toString(). Both
                // lines are then set explicitly.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getTitle());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getShow());
                return row;
            }
        });
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivity(FunimationListFragment.getVideoIntent(this, mVideos.get(position).getNID()));
    }
}
