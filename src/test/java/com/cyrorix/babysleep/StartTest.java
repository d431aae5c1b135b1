package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import adapter.VideoAdapter;

public class StartTest extends ServerTestBase {

    @Test
    public void homeListsCategoriesWithStoredVideosAndMenuListsThem() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> {
            ExpandableListView list = activity.findViewById(R.id.lvListVideo);
            return list != null && list.getExpandableListAdapter() != null;
        });
        ExpandableListView list = activity.findViewById(R.id.lvListVideo);
        VideoAdapter adapter = (VideoAdapter) list.getExpandableListAdapter();
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Lullabies", adapter.getGroup(0).name);
        assertEquals(4, adapter.getChildrenCount(0));
        assertEquals(0, adapter.getChildrenCount(3));

        ListView menu = activity.findViewById(R.id.lvMenu);
        assertEquals("Nature Sounds", menu.getAdapter().getItem(3));
        assertEquals(4, util.StUtils.numberItemCategories);
    }
}
