package com.cyrorix.babysleep;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import model.EntryVideo;

public class SearchTest extends ServerTestBase {

    private static SearchView searchView(android.app.Activity activity) throws Exception {
        final Toolbar toolbar = activity.findViewById(R.id.toolbar);
        waitUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
    }

    @Test
    public void keywordFromTheToolbarFindsVideosAndANewQueryReplacesThem() throws Exception {
        MainActivity home = startApp();
        searchView(home).setQuery("rain", true);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("type", -1));
        assertEquals("rain", intent.getStringExtra("keyword"));

        final Main2Activity results = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        waitUntil(() -> gridCount(results) == 4);
        GridView grid = results.findViewById(R.id.gridView);
        for (int i = 0; i < 4; i++) {
            EntryVideo video = (EntryVideo) grid.getAdapter().getItem(i);
            assertEquals(true, (video.title + video.description).toLowerCase().contains("rain"));
        }

        searchView(results).setQuery("ocean", true);
        waitUntil(() -> gridCount(results) == 3);
        assertEquals("Ocean Waves 1", ((EntryVideo) grid.getAdapter().getItem(0)).title);

        searchView(results).setQuery("thunder", true);
        waitUntil(() -> gridCount(results) == 0);
        TextView empty = results.findViewById(R.id.tv_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No video found for \"thunder\"", empty.getText().toString());
    }
}
