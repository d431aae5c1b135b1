package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import model.EntryVideo;

public class CategoryGridTest extends ServerTestBase {

    @Test
    public void pagesOf18LoadOnScrollAndAVideoOpensThePlayer() throws Exception {
        final Main2Activity activity = openGrid(1);
        assertEquals(18, gridCount(activity));
        GridView grid = activity.findViewById(R.id.gridView);
        grid.setSelection(17);
        waitUntil(() -> gridCount(activity) == 36);

        EntryVideo video = (EntryVideo) grid.getAdapter().getItem(20);
        grid.performItemClick(null, 20, 20);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(video.id, ((EntryVideo) intent.getSerializableExtra("videos")).id);
        assertEquals(1, MainActivity.idCategories);

        // back from the player returns to the grid
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        player.onBackPressed();
        assertEquals(true, player.isFinishing());
        assertEquals(false, activity.isFinishing());
    }

    @Test
    public void anEmptyCategoryShowsTheEmptyText() throws Exception {
        Main2Activity activity = openGrid(4);
        TextView empty = activity.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No videos", empty.getText().toString());
        assertEquals(0, gridCount(activity));
    }
}
