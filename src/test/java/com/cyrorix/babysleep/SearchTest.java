/*
 * Tests keyword search against the local video server that ServerTestBase starts for each test.
 * The first test submits a keyword from the home toolbar and checks that the started intent
 * carries type 2 and the keyword. It then builds the results screen from that intent and checks
 * that each new query replaces the grid, ending with the empty-result message. The second test
 * checks that paging goes on after a new query and after a page request fails on a closed proxy
 * port. Both tests rely on waitUntil, which runs the main looper until the condition holds.
 */
package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import model.EntryVideo;

public class SearchTest extends ServerTestBase {

    /**
     * Polls until the toolbar menu holds the search item before reading it, so the item is never
     * looked up while it is still missing.
     */
    private static SearchView searchView(android.app.Activity activity) throws Exception {
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void keywordFromTheToolbarFindsVideosAndANewQueryReplacesThem() throws Exception {
        MainActivity home = startApp();
        // Passing true submits the query rather than only typing it.
        searchView(home).setQuery("rain", true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", -1));
        assertEquals("rain", intent.getStringExtra("keyword"));

        final Main2Activity results = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        waitUntil(() -> gridCount(results) == 4);
        GridView grid = results.findViewById(R.id.gridView);
        for (int i = 0; i < 4; i++) {
            EntryVideo video = (EntryVideo) grid.getAdapter().getItem(i);
            // Each of the four results must contain the keyword in its title or description,
            // ignoring case.
            assertEquals(true, (video.title + video.description).toLowerCase().contains("rain"));
        }

        // A query typed on the results screen itself replaces the grid: 3 items, not 4 plus 3.
        searchView(results).setQuery("ocean", true);
        waitUntil(() -> gridCount(results) == 3);
        assertEquals("Ocean Waves 1", ((EntryVideo) grid.getAdapter().getItem(0)).title);

        searchView(results).setQuery("thunder", true);
        waitUntil(() -> gridCount(results) == 0);
        TextView empty = results.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No video found for \"thunder\"", empty.getText().toString());
    }

    @Test
    public void pagingGoesOnAfterANewQueryAndAfterAFailedPage() throws Exception {
        // The counter is installed before the screen starts, so every request the screen makes is
        // counted.
        final AtomicInteger finished = countFinishedRequests();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("type", 2).putExtra("keyword", "rain");
        final Main2Activity results = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        // the one page of "rain", then an empty page that ends its paging
        waitUntil(() -> Collections.frequency(server.requests, "search") == 2 && finished.get() == server.requests.size());
        // After the one page of "rain" the grid still holds its 4 results.
        assertEquals(4, gridCount(results));
        searchView(results).setQuery("lullaby", true);
        waitUntil(() -> gridCount(results) == 18);

        // The port is saved so it can be restored after the failed page.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(closedPort()));
        // A snapshot of the count, so the wait below only ends on a request that finishes after
        // this point.
        final int answered = finished.get();
        GridView grid = results.findViewById(R.id.gridView);
        // Selecting the last of the 18 items asks for the next page, which fails on the closed
        // port.
        grid.setSelection(17);
        waitUntil(() -> finished.get() > answered);
        // The failed page leaves the 18 loaded results as they were.
        assertEquals(18, gridCount(results));
        System.setProperty("http.proxyPort", port);
        // With the port restored, selecting a different position near the end loads the next page,
        // giving 18 + 18 = 36.
        grid.setSelection(16);
        waitUntil(() -> gridCount(results) == 36);
    }
}
