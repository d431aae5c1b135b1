/*
 * Hosts a single fragment in frameListVideo, chosen by the launching intent's "type" extra: a
 * category list, one video, a search result or the home screen. onCreate colours the status bar,
 * sets up the toolbar with a back arrow and the category title, then commits the fragment. The
 * options menu adds a search box whose submitted query swaps in a search fragment, plus setting,
 * more-apps and about entries. Back handling reads the static STATE_VIDEO, which ListVideoFragment
 * sets to 1 when it opens a video and to 0 on resume, to decide whether to rebuild the category
 * list.
 */
package com.cyrorix.babysleep;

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

public class Main2Activity extends AppCompatActivity {

    private Context mContext;
    private String keyword;
    /**
     * Category whose list is shown for type 0 and rebuilt by onBackPressed; it is 0 when the
     * intent carries no id_category.
     */
    private int id_category = 0;
    private ListVideoFragment mListVideoManager;

    private TextView tvToolbarTitle;
    private Toolbar toolbar;

    /**
     * Shared back-navigation mode. With 1, onBackPressed swaps in the category list instead of
     * leaving; 0 and any other value use the default back behaviour. Every branch of onCreate's
     * type switch sets it to 0.
     */
    public static int STATE_VIDEO = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main2);
        mContext = this;
        // Make the status bar opaque and let the window draw its background
        Window window = getWindow();
        // The status bar colour set below only shows once translucency is cleared and the window
        // draws system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color for Android 5.0++
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version check.
            window.setStatusBarColor(getResources().getColor(R.color.color_bg_toolbar));
        }

        toolbar = findViewById(R.id.toolbar);
        if(toolbar!=null){
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setBackgroundResource(R.color.color_bg_toolbar);
            toolbar.setNavigationIcon(R.drawable.video_ic_nav_toolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.menu_home));
            toolbar.setNavigationIcon(null);
            tvToolbarTitle = findViewById(R.id.toolbar_title2);
            tvToolbarTitle.setTypeface(AppController.getInstance().loadFont());
            try {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);//show back button
            }catch (Exception e){
            }
            // This back drawable is the navigation icon that stays, replacing the two set earlier.
            // Tapping it runs onBackPressed, so the STATE_VIDEO rules apply to it too.
            toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.video_ic_back_toolbar));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // video and rs are used only by type 1.
        EntryVideo video = (EntryVideo) bundle.getSerializable("video");
        ResponseSerializable rs = (ResponseSerializable) bundle.getSerializable("rs");
        // A missing type gives -1, which falls to the default branch and shows HomeFragment.
        int type = intent.getIntExtra("type", -1);

        id_category = intent.getIntExtra("id_category", 0);
        tvToolbarTitle.setText(getIntent().getStringExtra("name_category"));
        keyword = getIntent().getStringExtra("keyword");
        switch (type) {
            // Type 0 shows the list for id_category and makes sure the action bar is visible.
            case 0:
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.frameListVideo, ListVideoFragment.newInstance(id_category)).commit();
                STATE_VIDEO = 0;
               getSupportActionBar().show();
                break;
            case 1:
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.frameListVideo, VideoView.newInstance(video, rs)).commit();
                STATE_VIDEO = 0;
                break;
            case 2:
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.frameListVideo, SearchVideoFragment.newInstance(keyword)).commit();
                STATE_VIDEO = 0;
                break;
            default:
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.frameListVideo, HomeFragment.newInstance()).commit();
                STATE_VIDEO = 0;
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the menu, this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item's action view is given this activity's searchable configuration from
        // SearchManager.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        SearchView.OnQueryTextListener normalTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning true marks typing as handled, so nothing changes until the query is
                // submitted.
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Each submit replaces the current fragment with a new search for the query,
                // without adding to the back stack.
                getSupportFragmentManager().beginTransaction().replace(R.id.frameListVideo,
                        SearchVideoFragment.newInstance(query)).commit();
                mListVideoManager = null;
                return true;
            }
        };
        searchView.setOnQueryTextListener(normalTextListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // This entry replaces the viewpager container, not frameListVideo, which every other
            // fragment change uses.
            case R.id.home:
                HomeFragment mHomeFragment = HomeFragment.newInstance();
                getSupportFragmentManager().beginTransaction().
                        replace(R.id.viewpager, mHomeFragment).commit();
                break;

            case R.id.menu_setting:
                Intent settingIntent = new Intent(mContext, SettingVideo.class);
                startActivity(settingIntent);
                break;
            case R.id.menu_more_app:
                // The https store page is tried first; if no activity can handle it, the market:
                // scheme with the same id is used instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id="+getResources().getString(R.string.play_store_id))));
                }catch (ActivityNotFoundException anfe){
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://developer?id=" + getResources().getString(R.string.play_store_id))));
                }
                break;
            case R.id.menu_about_us:
                Intent aboutIntent = new Intent(mContext, AboutDialog.class);
                startActivity(aboutIntent);
                break;

        }
        // true is returned for every item, including ones not matched above.
        return true;
    }

    @Override
    public void onBackPressed() {

        switch (STATE_VIDEO) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                // Rebuilds the list for id_category in place of the video. The new fragment's
                // onResume sets STATE_VIDEO back to 0, so a second back press leaves normally.
                getSupportFragmentManager().beginTransaction().replace(R.id.frameListVideo, ListVideoFragment.newInstance(id_category)).commit();
                break;
            default:
                super.onBackPressed();
                break;
        }

    }
}
