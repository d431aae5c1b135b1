/*
 * Hosts one fragment in the frameListVideo container, chosen by the intent's "type" extra: a
 * category list, one video, search results or the home screen. It also styles the status bar and
 * toolbar and wires up the search box and the settings, more-apps and about menu items. The static
 * STATE_VIDEO is shared with ListVideoFragment, which sets it to 1 when a video is opened and back
 * to 0 in onResume. onBackPressed reads it to choose between rebuilding the category list and the
 * default back behaviour.
 */
package com.cyrorix.army;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import model.EntryVideo;
import model.ResponseSerializable;

import com.cyrorix.babysleep.SearchVideoFragment;
import com.cyrorix.babysleep.SettingVideo;

public class Main2Activity extends AppCompatActivity {

    /**
     * 0 gives the default back behaviour and 1 makes back show the category list again; every
     * branch of the fragment switch in onCreate resets it to 0.
     */
    public static int STATE_VIDEO = 0;
    private Context mContext;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private ListVideoFragment mListVideoManager;
    private String keyword;
    /**
     * Category from the intent, 0 when absent; onBackPressed reuses it to rebuild the list.
     */
    private int id_category = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main2);
        mContext = this;
        Window window = getWindow();
        // Clearing the translucent flag and letting the window draw the system bar background lets
        // the status bar colour below show. setStatusBarColor exists only from Lollipop, hence the
        // version check.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            window.setStatusBarColor(getResources().getColor(R.color.color_bg_toolbar));

        toolbar = findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // The title is shown in the toolbar_title2 TextView with the app font, so the action
            // bar's own title is hidden.
            getSupportActionBar().setDisplayShowTitleEnabled(false);


            toolbar.setBackgroundResource(R.color.color_bg_toolbar);
            //setting my own icon by below code
            toolbar.setNavigationIcon(R.drawable.video_ic_nav_toolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_home));
            toolbar.setNavigationIcon(null);
            tvToolbarTitle = findViewById(R.id.toolbar_title2);
            tvToolbarTitle.setTypeface(AppController.getInstance().loadFont());

            // Any failure to enable the up arrow is ignored; the toolbar still gets the back icon
            // and click listener below.
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            } catch (Exception exception) {

            }

            //set back icon on toolbar
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.video_ic_back_toolbar));
            //set on click event on back icon
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toolbar's back icon goes through onBackPressed, so the STATE_VIDEO rule
                    // there applies to it as well.
                    onBackPressed();
                }
            });
        }

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        // Both values are read for every type but only passed on for type 1; a missing key gives
        // null.
        EntryVideo video = (EntryVideo) extras.getSerializable("video");
        ResponseSerializable response = (ResponseSerializable) extras.getSerializable("rs");


        // -1 when missing, which falls to the default branch and shows the home screen.
        int type = intent.getIntExtra("type", -1);
        id_category = intent.getIntExtra("id_category", 0);
        tvToolbarTitle.setText(getIntent().getStringExtra("name_category"));
        keyword = getIntent().getStringExtra("keyword");

        // Each branch replaces whatever is in frameListVideo, so only one of these screens is
        // shown at a time.
        switch (type) {
            case 0: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameListVideo, ListVideoFragment.newInstance(id_category))
                        .commit();
                STATE_VIDEO = 0;

                // show the actionbar
                getSupportActionBar().show();

                break;
            }
            case 1: {
                // Opens the video screen with the chosen video and the response it came from.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameListVideo, VideoView.newInstance(video, response))
                        .commit();
                STATE_VIDEO = 0;
                break;
            }
            case 2: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameListVideo, SearchVideoFragment.newInstance(keyword))
                        .commit();
                STATE_VIDEO = 0;
                break;
            }
            default: {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameListVideo, HomeFragment.newInstance())
                        .commit();
                STATE_VIDEO = 0;
                break;
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.search_menu, menu);


        // The search item's action view is a support SearchView. This activity's searchable info
        // is attached to it, so the box uses this activity's search configuration.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Assumes current activity is the searchable activity
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Typing is reported as handled and does nothing; only a submitted query acts.
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                // A submitted query replaces the current screen with search results for that text.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameListVideo, SearchVideoFragment.newInstance(query))
                        .commit();
                mListVideoManager = null;
                return true;
            }

        };
        searchView.setOnQueryTextListener(queryTextListener);

        // Returning true lets the menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the app's own R.id.home item; it puts a new HomeFragment into the viewpager
            // container, not into frameListVideo.
            case R.id.home: {
                HomeFragment mHomeFragment = HomeFragment.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.viewpager, mHomeFragment).commit();
                break;
            }

            case R.id.menu_setting:
                Intent settingIntent = new Intent(mContext, SettingVideo.class);
                startActivity(settingIntent);
                break;
            case R.id.menu_more_app:
                // Opens the developer page at its Play Store web address first; if no app handles
                // that Intent, it tries again with the market: scheme.
                try {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id="
                                    + getResources().getString(R.string.play_store_id))));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://developer?id="
                                    + getResources().getString(R.string.play_store_id))));
                }

                break;
            case R.id.menu_about_us:
                Intent aboutIntent = new Intent(mContext, AboutDialog.class);
                startActivity(aboutIntent);
                break;
        }
        // Every item, listed or not, is reported as handled.
        return true;

    }

    @Override
    public void onBackPressed() {
        // STATE_VIDEO is 1 only after ListVideoFragment opened a video; then back rebuilds the
        // list for id_category instead of leaving the activity.
        switch (STATE_VIDEO) {
            case 0:
                super.onBackPressed();
                break;
            case 1:

                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frameListVideo, ListVideoFragment.newInstance(id_category))
                        .commit();
                break;
            default:
                super.onBackPressed();
        }
    }
}
