/*
 * Drives Main2Activity's category grid through ServerTestBase's helpers. The tests check that the
 * grid pages by 18 when the last item is selected, and that a tap opens VideoViewActivity with the
 * tapped video and sets MainActivity.idCategories. They also check that after pause and resume the
 * grid still loads and opens only its own category, that a recycled cell shows only its own
 * thumbnail, that videos added while a filter is on survive clearing it, and that an empty
 * category shows its empty text.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import adapter.VideoCategoryAdapter;

import model.EntryVideo;
import model.ResponseSerializable;

public class CategoryGridTest extends ServerTestBase {

    @Test
    public void pagesOf18LoadOnScrollAndAVideoOpensThePlayer() throws Exception {
        ActivityController<Main2Activity> controller = openGrid(1);
        final Main2Activity activity = controller.get();
        // Only the first page has loaded: 18 videos.
        assertEquals(18, gridCount(activity));
        GridView grid = activity.findViewById(R.id.gridView);
        // Selecting the last of the 18 asks for the next page, giving 36.
        grid.setSelection(17);
        waitUntil(() -> gridCount(activity) == 36);

        EntryVideo video = (EntryVideo) grid.getAdapter().getItem(20);
        grid.performItemClick(null, 20, 20);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.id, ((EntryVideo) intent.getSerializableExtra("videos")).id);
        // The tap sets idCategories to the grid's category, 1.
        assertEquals(1, MainActivity.idCategories);

        // back on the grid, scrolling and tapping keep to its category
        controller.pause().resume();
        // The third page brings the last 4 of category 1's 40 videos.
        grid.setSelection(35);
        waitUntil(() -> gridCount(activity) == 40);
        for (int i = 0; i < 40; i++) {
            assertEquals(1, ((EntryVideo) grid.getAdapter().getItem(i)).id_category);
        }
        // Reset to -1 so the next assertion shows that the tap itself set it again.
        MainActivity.idCategories = -1;
        grid.performItemClick(null, 38, 38);
        assertEquals(1, MainActivity.idCategories);

        // back from the player returns to the grid
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        player.onBackPressed();
        assertEquals(true, player.isFinishing());
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void aRecycledCellShowsOnlyItsOwnThumbnail() throws Exception {
        Main2Activity activity = openGrid(1).get();
        assertRecycledRowShowsOnlyItsOwnThumbnail(activity.findViewById(R.id.gridView), 1);
    }

    @Test
    public void videosAddedWhileFilteredStayWhenTheFilterIsCleared() throws Exception {
        Main2Activity activity = openGrid(1).get();
        GridView grid = activity.findViewById(R.id.gridView);
        ResponseSerializable shown = new ResponseSerializable();
        for (int i = 0; i < 18; i++) {
            shown.videos.add((EntryVideo) grid.getAdapter().getItem(i));
        }
        final VideoCategoryAdapter adapter = new VideoCategoryAdapter(activity, shown);
        // The adapter holds the first 18 videos, and the test expects this query to match exactly
        // one of them.
        adapter.getFilter().filter(shown.videos.get(0).title + " chanel");
        waitUntil(() -> adapter.getCount() == 1);
        ResponseSerializable more = new ResponseSerializable();
        more.videos.add(new EntryVideo());
        // One video is added while the filter is on, so clearing the filter must show 18 + 1 = 19.
        adapter.UpdateData(more, () -> { });
        adapter.getFilter().filter("");
        waitUntil(() -> adapter.getCount() == 19);
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyText() throws Exception {
        // Category 4 has no videos in the data used here.
        Main2Activity activity = openGrid(4).get();
        TextView empty = activity.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No videos", empty.getText().toString());
        assertEquals(0, gridCount(activity));
    }
}
