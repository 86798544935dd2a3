/*
 * Robolectric tests of three list pieces built against the application context. The first checks
 * how a MergeAdapter joins a nested MergeAdapter, an EpisodeAdapter and a LoadAdapter into one run
 * of positions and passes their change notices up to its own observers. The second checks that
 * EpisodeAdapter.addItems answers false once a page overlaps what it already holds. The third
 * checks that StaticGridView keeps one child per item when it is laid out twice. Each test builds
 * its own objects and shares only the context.
 */
package com.dorvofen.funimation.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ArrayAdapter;

import com.dorvofen.funimation.android.adapters.EpisodeAdapter;
import com.dorvofen.funimation.android.adapters.LoadAdapter;
import com.dorvofen.funimation.android.adapters.MergeAdapter;
import com.dorvofen.funimation.android.models.Episode;
import com.dorvofen.funimation.android.views.exp.StaticGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the paged lists rest on: MergeAdapter's pieces and addItems' answer. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Each episode is made from a JSON object that holds only its "nid", in argument order, so the
     * tests can tell episodes apart by getNID.
     */
    private static List<Episode> episodes(int... nids) throws Exception {
        List<Episode> list = new ArrayList<Episode>();
        for (int nid : nids) {
            list.add(new Episode(new JSONObject().put("nid", nid)));
        }
        return list;
    }

    @Test
    public void mergeAdapterCountsRemovesAndPassesChangesUp() throws Exception {
        MergeAdapter merge = new MergeAdapter();
        MergeAdapter inner = new MergeAdapter();
        View row = new View(mContext);
        inner.addView(row);
        EpisodeAdapter episodes = new EpisodeAdapter(mContext, episodes(1, 2));
        LoadAdapter load = new LoadAdapter();
        merge.addAdapter(inner);
        merge.addAdapter(episodes);
        merge.addAdapter(load);
        // A one-element array lets the anonymous observer raise a count that the test reads
        // afterwards.
        int[] changes = { 0 };
        merge.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // This is read before any piece is removed, so the last assertion can show that removing
        // pieces leaves the view type count as it was.
        int types = merge.getViewTypeCount();

        // The positions are 0 for the inner adapter's row view, 1 and 2 for the two episodes, and
        // 3 for the load adapter's single row, which gives 1 + 2 + 1 = 4.
        assertEquals(4, merge.getCount());
        assertSame(row, merge.getItem(0));
        assertSame(inner, merge.getAdapter(0));
        assertEquals(2, ((Episode) merge.getItem(2)).getNID());
        assertFalse(merge.isEnabled(3));
        assertNotEquals(merge.getItemViewType(1), merge.getItemViewType(3));

        // Adding one episode to the middle piece must reach the merge's observer exactly once and
        // raise the count from 4 to 5.
        episodes.addItems(episodes(3));
        assertEquals(1, changes[0]);
        assertEquals(5, merge.getCount());

        merge.removeAdapter(load);
        // The second removal names an adapter that is already gone, and the count stays at 5 - 1 =
        // 4.
        merge.removeAdapter(load);
        assertEquals(4, merge.getCount());
        // The nested merge loses its only piece. Its own notify must reach the outer observer,
        // which makes the count 2, and the outer count drops from 4 to 3.
        inner.removeAdapter(inner.getAdapter(0));
        inner.notifyDataSetChanged();
        assertEquals(2, changes[0]);
        assertEquals(3, merge.getCount());
        assertEquals(types, merge.getViewTypeCount());
    }

    @Test
    public void addItemsAnswersFalseWhenAPageRepeats() throws Exception {
        EpisodeAdapter adapter = new EpisodeAdapter(mContext, episodes(1, 2));
        // Starting from nids 1 and 2, the page 3, 4 is all new, so it answers true. The page 4, 5
        // repeats 4, so it answers false, and the count of 5 shows that only one more episode was
        // kept.
        assertTrue(adapter.addItems(episodes(3, 4)));
        assertFalse(adapter.addItems(episodes(4, 5)));
        assertEquals(5, adapter.getCount());
    }

    @Test
    public void staticGridKeepsOneChildPerItemOverLayouts() {
        StaticGridView grid = new StaticGridView(mContext);
        grid.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
        // Two passes at widths 100 and 101 make the second layout differ from the first; the grid
        // must still hold 3 children for its 3 items.
        for (int i = 0; i < 2; i++) {
            grid.measure(MeasureSpec.makeMeasureSpec(100 + i, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
            grid.layout(0, 0, 100 + i, 100);
        }
        assertEquals(3, grid.getChildCount());
    }
}
