/*
 * Exercises the player the way the app reaches it: start the app, open the category 1 grid, tap
 * its first video, and build VideoViewActivity from the intent that tap started. The tests cover
 * what the player shows, the description toggle, the related list and its paging, switching videos
 * from that list, and sharing and favorites. They also cover an intent that carries a data link,
 * row sizes on a tablet, the landscape full-screen screen and its closing by an upright
 * accelerometer reading, and the row popups on both the home list and the player.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import model.EntryVideo;
import model.VideoFavoriteManager;

public class PlayerTest extends ServerTestBase {

    /**
     * The tapped video, set by playerIntent so that each test can compare the player against it.
     */
    private EntryVideo video;

    /** Opens the first video of the Lullabies grid, from the app's start. */
    private ActivityController<VideoViewActivity> openPlayer() throws Exception {
        return Robolectric.buildActivity(VideoViewActivity.class, playerIntent()).setup();
    }

    private Intent playerIntent() throws Exception {
        startApp();
        Main2Activity grid = openGrid(1).get();
        video = (EntryVideo) ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getItem(0);
        ((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        // The started intent targets VideoViewActivity and carries the tapped video as "videos",
        // as CategoryGridTest checks.
        return shadowOf(grid).getNextStartedActivity();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playerShowsTheVideoRelatedVideosShareAndFavorite() throws Exception {
        final VideoViewActivity player = openPlayer().get();
        assertEquals(video.title, text(player, R.id.tvTitleVideo));
        // "#,###" groups thousands, so a count of 12345 is expected as "12,345 views".
        assertEquals(new DecimalFormat("#,###").format(video.viewCount) + " views", text(player, R.id.tvViewCount));
        // A video with an iframe is loaded into the WebView as HTML data, not as a URL.
        assertEquals(video.iframe, shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadData().data);

        View description = player.findViewById(R.id.tvDescriptionVideo);
        // The header toggles the description: the first click hides it and the second shows it
        // again.
        player.findViewById(R.id.linearLayoutDescription).performClick();
        assertEquals(View.GONE, description.getVisibility());
        player.findViewById(R.id.linearLayoutDescription).performClick();
        assertEquals(View.VISIBLE, description.getVisibility());

        final ListView related = player.findViewById(R.id.listView);
        // the rest of the grid, then the related videos page by page
        waitUntil(() -> related.getAdapter().getCount() == 17 + 18);
        // Selecting the last row, 34, loads the next related page for 53 rows in all, and the last
        // of them is expected to have id 36.
        related.setSelection(34);
        waitUntil(() -> related.getAdapter().getCount() == 17 + 36);
        assertEquals(36, ((EntryVideo) related.getAdapter().getItem(52)).id);

        // a video without an iframe plays its embed_url
        int position = 1;
        // Starts after the first row and stops at the first row with an empty iframe, so the data
        // must hold such a row within the list.
        while (!((EntryVideo) related.getAdapter().getItem(position)).iframe.isEmpty()) {
            position++;
        }
        EntryVideo next = (EntryVideo) related.getAdapter().getItem(position);
        related.performItemClick(null, position, position);
        assertEquals(next.title, text(player, R.id.tvTitleVideo));
        // Without an iframe, the WebView loads embed_url as a URL.
        assertEquals(next.embed_url, shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
        // Switching videos rebuilds the related list from a fresh first page of 18.
        waitUntil(() -> related.getAdapter().getCount() == 18);

        // Share starts a chooser; the actual share intent sits in its EXTRA_INTENT and carries
        // embed_url as its text.
        player.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(next.embed_url, share.getStringExtra(Intent.EXTRA_TEXT));

        CheckBox favorite = player.findViewById(R.id.cbFavorite);
        // Each click flips the video's place in VideoFavoriteManager.
        favorite.performClick();
        assertTrue(VideoFavoriteManager.getInstance().isFavorite(next.id));
        favorite.performClick();
        assertFalse(VideoFavoriteManager.getInstance().isFavorite(next.id));
    }

    @Test
    public void anIntentWithALinkStillShowsItsVideo() throws Exception {
        // The intent also gets a data link, and the player must still show the video from its
        // extras.
        Intent intent = playerIntent().setData(Uri.parse("http://server.example/listvideo"));
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        assertEquals(video.title, text(player, R.id.tvTitleVideo));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void relatedRowsAreSizedOnATabletAndShowOnlyTheirOwnThumbnail() throws Exception {
        VideoViewActivity player = openPlayer().get();
        ListView related = player.findViewById(R.id.listView);
        View row = related.getAdapter().getView(1, null, related).findViewById(R.id.frameLayoutItemVideoview);
        assertTrue(row.getLayoutParams().width > 0 && row.getLayoutParams().height > 0);
        assertRecycledRowShowsOnlyItsOwnThumbnail(related, 1);
    }

    @Test
    public void landscapeOpensFullScreenWhichClosesOnPortrait() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // Added before the player opens, so the full-screen screen has an accelerometer to listen
        // to.
        shadowSensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

        ActivityController<VideoViewActivity> controller = openPlayer();
        Configuration landscape = new Configuration(controller.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Turning to landscape makes the player start FullScreenActivity.
        controller.configurationChange(landscape);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());

        FullScreenActivity fullScreen = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        // Full screen loads the same iframe data as the player.
        assertEquals(video.iframe, shadowOf((WebView) fullScreen.findViewById(R.id.webView)).getLastLoadData().data);
        fullScreen.onBackPressed();
        // Back alone does not close full screen.
        assertFalse(fullScreen.isFinishing());

        // the device held upright: gravity along its y axis
        SensorEvent upright = SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {0, SensorManager.GRAVITY_EARTH, 0}).build();
        shadowSensors.sendSensorEventToListeners(upright);
        // Main looper time is advanced 800 ms after the upright reading, and the screen must have
        // finished by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(fullScreen.isFinishing());
    }

    @Test
    public void rowPopupsAddAFavoriteAndShareTheLink() throws Exception {
        MainActivity home = startApp();
        android.widget.ExpandableListView list = home.findViewById(R.id.lvListVideo);
        EntryVideo video = (EntryVideo) list.getExpandableListAdapter().getChild(0, 1);

        // Row 2 of the visible list is the first group's second video, after its header and first
        // video, which is the same child read above.
        list.getChildAt(2).findViewById(R.id.btnPopupMenu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
        assertTrue(VideoFavoriteManager.getInstance().isFavorite(video.id));
        assertFalse(popup.isShowing());

        list.getChildAt(2).findViewById(R.id.btnPopupMenu).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The share text is a fixed prefix followed by the video's alias, not its embed_url.
        assertEquals("Check out this video : http://share.example/listvideo/yo/" + video.video_alias,
                share.getStringExtra(Intent.EXTRA_TEXT));

        // the same popups on the player's list
        VideoViewActivity player = openPlayer().get();
        ListView related = player.findViewById(R.id.listView);
        EntryVideo first = (EntryVideo) related.getAdapter().getItem(0);
        // The related list has no header, so visible row 0 is item 0.
        related.getChildAt(0).findViewById(R.id.btnPopupMenu).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 0, 0);
        assertTrue(VideoFavoriteManager.getInstance().isFavorite(first.id));
        related.getChildAt(0).findViewById(R.id.btnPopupMenu).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, 1, 1);
        share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Check out this video : http://share.example/listvideo/yo/" + first.video_alias,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
