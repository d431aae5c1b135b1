/*
 * Checks MainActivity's home list after startApp. Each category group shows its four stored videos
 * and then a footer, whose expand button swaps the four for the 14 newest and then shows a
 * view-more link that opens Main2Activity as a grid. Tapping a group header opens that grid,
 * tapping a video opens a player chosen by the video's channel, and a recycled row shows only its
 * own thumbnail.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;

import adapter.VideoAdapter;
import model.EntryVideo;

public class HomeTest extends ServerTestBase {

    @Test
    public void expandLoadsMoreThenViewMoreOpensTheGrid() throws Exception {
        MainActivity activity = startApp();
        ExpandableListView list = activity.findViewById(R.id.lvListVideo);
        final VideoAdapter adapter = (VideoAdapter) list.getExpandableListAdapter();
        // the four stored videos, then the footer
        View last = adapter.getChildView(0, 3, false, null, list);
        assertEquals(View.VISIBLE, last.findViewById(R.id.frameLayoutItemVideo).getVisibility());
        assertEquals(((EntryVideo) adapter.getChild(0, 3)).title,
                ((TextView) last.findViewById(R.id.tvTitleVideoView)).getText().toString());
        // Child 4 is the footer, passed as the group's last child; before expanding, only its
        // expand button is visible.
        View footer = adapter.getChildView(0, 4, true, null, list);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.btnExpands).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.tvViewMore).getVisibility());
        footer.findViewById(R.id.btnExpands).performClick();
        // the stored four are replaced by the 14 newest
        waitUntil(() -> adapter.getChildrenCount(0) == 15);

        // The footer is now child 14; once expanded, the group hides the expand button and shows
        // view more.
        footer = adapter.getChildView(0, 14, true, null, list);
        assertEquals(View.GONE, footer.findViewById(R.id.btnExpands).getVisibility());
        footer.findViewById(R.id.tvViewMore).performClick();
        Intent grid = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), grid.getComponent().getClassName());
        // These are the same extras that MainActivity's category rows send: type 0, the category
        // id and its name.
        assertEquals(0, grid.getIntExtra("type", -1));
        assertEquals(1, grid.getIntExtra("id_category", -1));
        assertEquals("Lullabies", grid.getStringExtra("name_category"));
    }

    @Test
    public void headerOpensTheGridAndVideosOpenThePlayerByChannel() throws Exception {
        MainActivity activity = startApp();
        ExpandableListView list = activity.findViewById(R.id.lvListVideo);
        VideoAdapter adapter = (VideoAdapter) list.getExpandableListAdapter();
        // Flat position 0 is the first group's header, category 1.
        list.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("id_category", -1));

        // Nature Sounds holds both channels
        int players = 0;
        for (int child = 0; child < 3; child++) {
            EntryVideo video = (EntryVideo) adapter.getChild(1, child);
            // performItemClick takes flat positions, which count headers and expanded children, so
            // the group and child are converted first.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, child)), 0);
            Intent player = shadowOf(activity).getNextStartedActivity();
            if (video.channel.equals("youtube")) {
                assertEquals(VideoViewActivity.class.getName(), player.getComponent().getClassName());
                assertEquals(video.id, ((EntryVideo) player.getSerializableExtra("videos")).id);
                // Bit 1 marks a tap on the first channel branch and bit 2 a tap on the other, so 3
                // means both kinds were tapped.
                players |= 1;
            } else {
                assertEquals(Main2Activity.class.getName(), player.getComponent().getClassName());
                // Other channels open Main2Activity directly in player mode, type 1, with the
                // video under "video" rather than "videos".
                assertEquals(1, player.getIntExtra("type", -1));
                assertEquals(video.id, ((EntryVideo) player.getSerializableExtra("video")).id);
                players |= 2;
            }
        }
        assertEquals(3, players);
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnThumbnail() throws Exception {
        MainActivity activity = startApp();
        // the first group's second video: after the group's header and its first video
        assertRecycledRowShowsOnlyItsOwnThumbnail(activity.findViewById(R.id.lvListVideo), 2);
    }
}
