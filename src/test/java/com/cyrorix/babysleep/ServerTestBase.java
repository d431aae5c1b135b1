package com.cyrorix.babysleep;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import videoserver.VideoServer;

/** Runs the video server's stand-in for each test, with the app's HTTP pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected VideoServer server;

    @Before
    public void startServer() throws Exception {
        server = new VideoServer();
        server.useAsProxy();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app and waits for the home list. */
    public static MainActivity startApp() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> {
            ExpandableListView list = activity.findViewById(R.id.lvListVideo);
            return list != null && list.getChildCount() > 0;
        });
        return activity;
    }

    /** Opens a category's grid as the home list does, and waits for its first page. */
    public static ActivityController<Main2Activity> openGrid(int idCategory) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("id_category", idCategory).putExtra("type", 0);
        ActivityController<Main2Activity> controller = Robolectric.buildActivity(Main2Activity.class, intent).setup();
        final Main2Activity activity = controller.get();
        waitUntil(() -> {
            android.view.View progress = activity.findViewById(R.id.progress);
            return progress != null && progress.getVisibility() != android.view.View.VISIBLE;
        });
        return controller;
    }

    /** Counts the app's HTTP requests that end from now on, answered or failed. */
    public static AtomicInteger countFinishedRequests() {
        final AtomicInteger finished = new AtomicInteger();
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> finished.incrementAndGet());
        return finished;
    }

    public static int gridCount(android.app.Activity activity) {
        GridView grid = activity.findViewById(R.id.gridView);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    /** A local port that nothing listens on. */
    public static int closedPort() throws Exception {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Whether a video row's thumbnail is still the placeholder. */
    private static boolean showsPlaceholder(android.view.View row) {
        android.graphics.drawable.Drawable background = row.findViewById(R.id.imgThumbnailVideo).getBackground();
        return background.getConstantState() == row.getContext().getDrawable(R.drawable.video_ic_background).getConstantState();
    }

    /**
     * Binds the video at position to two rows, then binds the second row to the next video with its
     * url emptied: once the first row shows the loaded thumbnail, the second still shows none.
     */
    public static void assertRecycledRowShowsOnlyItsOwnThumbnail(android.widget.AdapterView<?> list, int position) throws Exception {
        android.widget.Adapter adapter = list.getAdapter();
        final android.view.View control = adapter.getView(position, null, list);
        android.view.View recycled = adapter.getView(position, null, list);
        ((model.EntryVideo) adapter.getItem(position + 1)).full_image_url = "";
        adapter.getView(position + 1, recycled, list);
        waitUntil(() -> !showsPlaceholder(control));
        assertTrue(showsPlaceholder(recycled));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
