package com.cyrorix.babysleep;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.GridView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public static Main2Activity openGrid(int idCategory) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("id_category", idCategory).putExtra("type", 0);
        final Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        waitUntil(() -> {
            android.view.View progress = activity.findViewById(R.id.progress);
            return progress != null && progress.getVisibility() != android.view.View.VISIBLE;
        });
        return activity;
    }

    public static int gridCount(android.app.Activity activity) {
        GridView grid = activity.findViewById(R.id.gridView);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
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
