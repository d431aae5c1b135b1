/*
 * Builds the app's main screen and keeps its content current. onCreate loads the stored favorites,
 * fills the drawer menu with only its fixed rows, then asks AppController for the categories. On
 * success the menu is rebuilt with one row per category, and saveNewestVideos requests each
 * category's newest videos, saves every successful page through VideoManager under the category's
 * name, and shows HomeFragment once every request has answered. A failed category request shows
 * home at once. Drawer rows and toolbar items both end in onToolItem, and the favorites grid is
 * drawn straight into the fragment container, refreshed on resume and saved on pause.
 */
package com.cyrorix.babysleep;

import adapter.MenuAdapter;
import adapter.VideoCategoryAdapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import model.Category;
import model.EntryVideo;
import model.ResponseSerializable;
import model.VideoFavoriteManager;
import model.VideoManager;

import util.StUtils;

/**
 * The app's start: a toolbar with the search action, the navigation menu in a drawer and the home
 * list. It keeps the favorites and each category's newest videos, which the home list shows.
 */
public class MainActivity extends AppCompatActivity {

    public enum STATE_FRAGMENT {
        Home,
        Categories,
        ViewVideoCategories,
        ViewVideoHome
    }

    /**
     * Told when a page of videos has been handled, so that the next one may be asked for.
     */
    public interface UpdateVideoFinish {
        void onUpdateVideoFinish();
    }

    public static STATE_FRAGMENT STATE_MENU = STATE_FRAGMENT.Home;
    /**
     * Static, so other screens read and set it; the grid tests expect it to hold the category of
     * the last video opened from a category grid.
     */
    public static int idCategories;

    /** How many of a category's newest videos are kept for the home list. */
    private static final int NEWEST_VIDEOS = 4;
    /** The last rows of the menu, in order, after the favorites row. */
    private static final int[] TOOL_ITEMS = {R.id.menu_setting, R.id.menu_about_us, R.id.menu_more_app};

    private DrawerLayout mDrawerLayout;
    private ListView lvMenu;
    /**
     * Starts empty, so the menu built before the categories arrive holds only the fixed rows, and
     * onMenuItem's positions match it.
     */
    private List<Category> mCategories = new ArrayList<>();
    /**
     * Counts category requests still unanswered; home is shown when it reaches zero.
     */
    private int mCategoriesLeft;
    /**
     * Non-null only while the favorites grid is on screen; showHome clears it so onResume stops
     * refreshing a grid that is gone.
     */
    private VideoCategoryAdapter mFavoriteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Favorites are loaded before any view can read them; onPause writes them back.
        VideoFavoriteManager.getInstance().loadVideoData(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        toolbar.setNavigationIcon(R.drawable.video_ic_nav_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });

        lvMenu = findViewById(R.id.lvMenu);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                onMenuItem(position);
            }
        });
        // First build, with no categories yet: 7 rows, which are home, the categories header, the
        // tools header, favorites, then the three tool rows.
        showMenu();

        AppController.getInstance().requestCategory(new ResponseSerializable.Listener() {
            @Override
            public void onResponse(ResponseSerializable rs, ResponseSerializable.ResultResponse result) {
                // On failure mCategories keeps its earlier list, and home is shown without
                // fetching any newest videos.
                if (result == ResponseSerializable.ResultResponse.Success) {
                    mCategories = rs.categories;
                    // Rebuilt before clicks can use the new list, because each category row shifts
                    // the favorites and tool rows down by one.
                    showMenu();
                    saveNewestVideos();
                } else {
                    showHome();
                }
            }
        });
    }

    /**
     * Stores each category's newest videos under its name, then shows the home list.
     */
    private void saveNewestVideos() {
        // Set before any request goes out, and each response lowers it; with no categories the
        // loop sends nothing, so home is shown here instead.
        mCategoriesLeft = mCategories.size();
        if (mCategoriesLeft == 0) {
            showHome();
        }
        for (final Category category : mCategories) {
            AppController.getInstance().requestVideoByCategory(category.id, 0, NEWEST_VIDEOS, new ResponseSerializable.Listener() {
                @Override
                public void onResponse(ResponseSerializable rs, ResponseSerializable.ResultResponse result) {
                    if (result == ResponseSerializable.ResultResponse.Success) {
                        // Each successful page gets a new map, filled with this page's videos and
                        // saved under the category's name.
                        VideoManager.getInstance().createNewMap();
                        for (EntryVideo video : rs.videos) {
                            VideoManager.getInstance().addVideo(video);
                        }
                        VideoManager.getInstance().saveVideoData(MainActivity.this, category.name);
                    }
                    // Counted on failure as well, so one failed category still lets home appear
                    // after the last answer.
                    if (--mCategoriesLeft == 0) {
                        showHome();
                    }
                }
            });
        }
    }

    private void showMenu() {
        // Tells other screens how many category rows the menu holds.
        StUtils.numberItemCategories = mCategories.size();
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.menu_home));
        items.add(getString(R.string.menu_parent_category));
        for (Category category : mCategories) {
            items.add(category.name);
        }
        items.add(getString(R.string.menu_parent_tool));
        items.add(getString(R.string.favorites));
        items.add(getString(R.string.setting));
        items.add(getString(R.string.menu_about_us));
        items.add(getString(R.string.menu_more_app));
        // With two categories this gives nine rows: home, the header, the two names, the tools
        // header, favorites, setting, about us and more apps.
        lvMenu.setAdapter(new MenuAdapter(this, items.toArray(new String[items.size()])));
    }

    /**
     * Rows: home, the categories header, one per category, the tools header, favorites, then
     * TOOL_ITEMS.
     */
    private void onMenuItem(int position) {
        // This is the index of the tools header row. With 3 categories, the categories sit at 2 to
        // 4, the tools header at 5 and favorites at 6, and rows 7 to 9 map to TOOL_ITEMS[0] to [2]
        // by position - 7. Rows 1 and 5 are headers and do nothing.
        int tools = mCategories.size() + 2;
        if (position == 0) {
            showHome();
        } else if (position > 1 && position < tools) {
            Category category = mCategories.get(position - 2);
            Intent intent = new Intent(this, Main2Activity.class);
            // Read by Main2Activity; type 0 opens the category grid, as the home footer's
            // view-more link also does.
            intent.putExtra("id_category", category.id);
            intent.putExtra("type", 0);
            intent.putExtra("name_category", category.name);
            startActivity(intent);
        } else if (position == tools + 1) {
            showFavorites();
        } else if (position > tools + 1) {
            onToolItem(TOOL_ITEMS[position - tools - 2]);
        }
    }

    private void showHome() {
        // Leaving favorites clears their adapter so onResume stops refreshing them. The container
        // is emptied because showFavorites inflates views straight into it, outside any fragment,
        // and replace would leave those views in place.
        mFavoriteAdapter = null;
        ((ViewGroup) findViewById(R.id.viewpager)).removeAllViews();
        // commitAllowingStateLoss lets this run from a network callback that arrives after the
        // activity's state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.viewpager, HomeFragment.newInstance()).commitAllowingStateLoss();
    }

    private void showFavorites() {
        // The current fragment is removed with commitNow, so its view has left the container
        // before the container is cleared and refilled below.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.viewpager);
        if (current != null) {
            getSupportFragmentManager().beginTransaction().remove(current).commitNow();
        }
        ViewGroup container = findViewById(R.id.viewpager);
        container.removeAllViews();
        // With a root given, inflate attaches the layout to the container and returns the
        // container, so the lookups below search inside it.
        View view = getLayoutInflater().inflate(R.layout.fragment_list_video, container);
        view.findViewById(R.id.progress).setVisibility(View.GONE);
        GridView gridView = view.findViewById(R.id.gridView);
        gridView.setEmptyView(view.findViewById(R.id.tv_empty));
        // Shared with the click listener: each tap sets its id_category from the tapped video and
        // sends it to the player as "response", next to the video as "videos".
        final ResponseSerializable favorites = new ResponseSerializable();
        mFavoriteAdapter = new VideoCategoryAdapter(this, favorites);
        gridView.setAdapter(mFavoriteAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EntryVideo video = mFavoriteAdapter.getItem(position);
                favorites.id_category = video.id_category;
                Intent intent = new Intent(MainActivity.this, VideoViewActivity.class);
                intent.putExtra("videos", video);
                intent.putExtra("response", favorites);
                startActivity(intent);
            }
        });
        // Fills the grid from the stored favorites; onResume calls this again while the grid is
        // shown.
        refreshFavorites();
    }

    private void refreshFavorites() {
        // A new holder on every refresh, carrying VideoFavoriteManager's current list.
        ResponseSerializable favorites = new ResponseSerializable();
        favorites.videos = VideoFavoriteManager.getInstance().getAll();
        mFavoriteAdapter.updateFavorite(favorites);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Favorites can change in the player, so returning to the favorites grid reloads them.
        if (mFavoriteAdapter != null) {
            refreshFavorites();
        }
    }

    @Override
    protected void onPause() {
        // Saved before super.onPause, so changes made on this screen are written as it leaves the
        // foreground.
        VideoFavoriteManager.getInstance().saveVideoData(this);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toolbar items go through the same handler as the drawer's tool rows; ids it does not
        // know fall through to the superclass.
        return onToolItem(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    /**
     * Returns true for the three tool ids it starts an activity for, and false for any other id.
     */
    private boolean onToolItem(int id) {
        switch (id) {
            case R.id.menu_setting:
                startActivity(new Intent(this, SettingVideo.class));
                return true;
            case R.id.menu_about_us:
                startActivity(new Intent(this, AboutDialog.class));
                return true;
            case R.id.menu_more_app:
                // The developer page on the web store, else on the market: scheme.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=" + getString(R.string.play_store_id))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://developer?id=" + getString(R.string.play_store_id))));
                }
                return true;
            default:
                return false;
        }
    }
}
