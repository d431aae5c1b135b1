/*
 * Tests the home screen against the local video server. The home list shows each category with its
 * stored videos plus a footer, and the side menu lists the same categories and opens a category's
 * grid. A favorite added from a row's popup is listed, opens the player and is read back from its
 * file after a restart. A menu row reused from a hidden row becomes visible again, and the
 * more-apps menu item opens the store page in a viewer.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.test.platform.app.InstrumentationRegistry;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import adapter.VideoAdapter;
import model.EntryVideo;
import model.VideoFavoriteManager;
import util.StUtils;

public class StartTest extends ServerTestBase {

    @Test
    public void homeListsCategoriesWithStoredVideosAndMenuListsThem() throws Exception {
        MainActivity activity = startApp();
        ExpandableListView list = activity.findViewById(R.id.lvListVideo);
        VideoAdapter adapter = (VideoAdapter) list.getExpandableListAdapter();
        // One group per category, so 4 groups.
        assertEquals(4, adapter.getGroupCount());
        assertEquals("Lullabies", adapter.getGroup(0).name);
        // the four newest videos and the footer
        assertEquals(5, adapter.getChildrenCount(0));
        // The last category has no videos here: only its footer.
        assertEquals(1, adapter.getChildrenCount(3));

        ListView menu = activity.findViewById(R.id.lvMenu);
        // Menu positions are home, the categories header, then the 4 categories at 2 to 5.
        assertEquals(4, StUtils.numberItemCategories);
        assertEquals("Lullabies", menu.getAdapter().getItem(2));
        assertEquals("Stories", menu.getAdapter().getItem(5));
        // Position 3 is the second category, whose id the grid intent must carry as 2.
        menu.performItemClick(null, 3, 3);
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, grid.getIntExtra("type", -1));
        assertEquals(2, grid.getIntExtra("id_category", -1));
    }

    @Test
    public void favoriteFromRowPopupIsListedAndKeptAcrossRestarts() throws Exception {
        // Clears the favorites singleton by reflection so this test starts from what the file
        // holds, not from an earlier test's memory.
        Field instance = VideoFavoriteManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity activity = startApp();
        ExpandableListView list = activity.findViewById(R.id.lvListVideo);
        EntryVideo video = (EntryVideo) list.getExpandableListAdapter().getChild(0, 0);
        // Child 1 of the list is the first video row, just below its group header at 0.
        list.getChildAt(1).findViewById(R.id.btnPopupMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);

        // the favorites row: after home, the categories header, 4 categories and the tools header
        ((ListView) activity.findViewById(R.id.lvMenu)).performItemClick(null, 7, 7);
        // The favorites open in the home screen's own grid, with the one favorite.
        assertEquals(1, gridCount(activity));
        // Drops the intent started by the menu click so the next one read is the player's.
        shadowOf(activity).getNextStartedActivity();
        android.widget.GridView grid = activity.findViewById(R.id.gridView);
        grid.performItemClick(null, 0, 0);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the favorite video itself.
        assertEquals(video.id, ((EntryVideo) player.getSerializableExtra("videos")).id);

        // leaving saves; a new start reads the favorites back from the file
        activity.finish();
        // The pause is where the favorites are written.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Dropping the singleton again forces the restarted app to read the favorites from the
        // file.
        instance.set(null, null);
        MainActivity restarted = startApp();
        ((ListView) restarted.findViewById(R.id.lvMenu)).performItemClick(null, 7, 7);
        assertEquals(1, gridCount(restarted));
        assertTrue(VideoFavoriteManager.getInstance().isFavorite(video.id));
    }

    @Test
    public void aMenuRowRecycledFromTheHiddenRowIsShown() throws Exception {
        MainActivity activity = startApp();
        ListView menu = activity.findViewById(R.id.lvMenu);
        // With no categories, position 2 becomes a hidden row.
        StUtils.numberItemCategories = 0;
        View row = menu.getAdapter().getView(2, null, menu);
        assertEquals(View.GONE, row.getVisibility());
        // Reusing the hidden row's view for position 3 must restore its visibility and its height.
        row = menu.getAdapter().getView(3, row, menu);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.getLayoutParams().height);
    }

    @Test
    public void moreAppsOpensTheDeveloperPage() throws Exception {
        MainActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.menu_more_app);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Cyrorix", store.getDataString());
    }
}
