/*
 * Builds the home screen: an ExpandableListView with one group per category and that category's
 * videos as children. After the view is inflated, a posted task requests the categories and fills
 * the VideoAdapter from videos stored per category name. The adapter asks for more through
 * loadMoreVideo, which fetches the first 14 videos of a category and updates it by name. Child
 * clicks, group clicks and search submissions each start another activity, with the screen's
 * purpose passed in the "type" extra.
 */
package com.cyrorix.army;

import adapter.VideoAdapter;
import adapter.VideoCategoryAdapter;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import model.Category;
import model.EntryVideo;
import model.ResponseSerializable;
import model.VideoManager;

import util.StUtils;

import com.cyrorix.babysleep.MainActivity;
import com.cyrorix.babysleep.VideoViewActivity;

public class HomeFragment extends Fragment {
    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final String ARG_ID_CATEGORY = "id_category";
    private int currentPage = 0;
    private int lastPage = 0;
    private boolean isPull2Refresh = false;
    private boolean isUpdatingAdapter = false;
    private ListVideoFragment mListVideoManager;
    private Activity mActivity;
    private String keyword = "";

    public static int currentCategoryId = -1;

    ResponseSerializable mResponseSerializable;
    private int countCategory;

    /**
     * Besides creating the fragment, marks Home as the current menu state in MainActivity.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        MainActivity.STATE_MENU = MainActivity.STATE_FRAGMENT.Home;
        return fragment;
    }

    private TextView tvEmpty;
    private VideoCategoryAdapter adapter;
    private VideoAdapter adapterVideo;
    private ExpandableListView lvVideos;
    private ProgressBar mProgressBar;
    private GridView mGridView;
    private List<Category> categories;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        lvVideos = rootView.findViewById(R.id.lvListVideo);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        // Posting defers the network call until after onCreateView returns; mActivity is already
        // set because onAttach runs before onCreateView.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                AppController.getInstance().requestCategory(new ResponseSerializable.Listener() {

                    @Override
                    public void onResponse(final ResponseSerializable rs, ResponseSerializable.ResultResponse result) {
                        if (result != null && result == ResponseSerializable.ResultResponse.Success) {

                            //set data for adapter
                            final HashMap<String, List<EntryVideo>> videos = new HashMap<>();
                            adapterVideo = new VideoAdapter(mActivity, rs.categories, videos, new VideoAdapter.loadMoreVideo() {
                                @Override
                                public void loadMoreVideo(final Category category) {
                                    // Always requests page 0 with a limit of 14, so a load-more
                                    // call returns the same first page for a category, not the
                                    // next one.
                                    AppController.getInstance().requestVideoByCategory(category.id, 0, 14, new ResponseSerializable.Listener() {
                                        @Override
                                        public void onResponse(ResponseSerializable rs, ResponseSerializable.ResultResponse result) {
                                            if (result == ResponseSerializable.ResultResponse.Success) {
                                                adapterVideo.updateAdapterData(category.name, rs.videos);
                                            }
                                        }
                                    });
                                }
                            });
                            lvVideos.setAdapter(adapterVideo);

                            //load cached data if any: the newest videos of each category
                            countCategory = rs.categories.size();
                            for (Category c : rs.categories) {
                                //load data cache
                                videos.put(c.name, VideoManager.getInstance().loadVideoData(mActivity, c.name));
                                countCategory--;
                                if (countCategory == 0) {
                                    ExpandList();
                                }
                            }
                            // Logs every stored video, grouped by category.
                            for (List<EntryVideo> vds : videos.values()) {
                                Log.e(TAG, "category ");
                                for (EntryVideo e : vds) {
                                    Log.e(TAG, e.toString());
                                }
                                Log.e(TAG, "end category \n");
                            }

                            lvVideos.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                                            int childPosition, long id) {
                                    // The tapped group's category id goes into a static in
                                    // MainActivity and is also passed as the "id_category" extra.
                                    StUtils.openVideoViewFromCategories = false;
                                    MainActivity.idCategories = rs.categories.get(groupPosition).id;
                                    EntryVideo video = (EntryVideo) adapterVideo.getChild(groupPosition, childPosition);
                                    // YouTube videos open in VideoViewActivity under the extras
                                    // "videos" and "response"; other channels open Main2Activity
                                    // with type 1 under "video" and "rs", so the two targets read
                                    // different keys.
                                    if (video.channel.equals("youtube")) {
                                        Intent intentViewVideo = new Intent(mActivity, VideoViewActivity.class);
                                        intentViewVideo.putExtra("id_category", MainActivity.idCategories);
                                        intentViewVideo.putExtra("videos", video);
                                        intentViewVideo.putExtra("response", rs);
                                        startActivity(intentViewVideo);
                                    } else {
                                        Intent intentViewVideo = new Intent(mActivity, Main2Activity.class);
                                        intentViewVideo.putExtra("id_category", MainActivity.idCategories);
                                        intentViewVideo.putExtra("video", video);
                                        intentViewVideo.putExtra("rs", rs);
                                        intentViewVideo.putExtra("type", 1);
                                        startActivity(intentViewVideo);
                                    }
                                    StUtils.isOnChildClick = true;
                                    // Returning false leaves the click to the list's default
                                    // handling.
                                    return false;
                                }
                            });

                            lvVideos.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                @Override
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    // Opens the full list of this category in Main2Activity with
                                    // type 0. Returning true consumes the click, so tapping a
                                    // header does not collapse or expand its group.
                                    Category category = adapterVideo.getGroup(groupPosition);
                                    Intent intent = new Intent(mActivity, Main2Activity.class);
                                    intent.putExtra("id_category", category.id);
                                    intent.putExtra("type", 0);
                                    intent.putExtra("name_category", category.name);
                                    startActivity(intent);
                                    return true;
                                }
                            });
                        }
                    }
                });
            }
        });


        return rootView;
    }

    public void ExpandList() {
        for (int i = 0; i < adapterVideo.getGroupCount(); i++) {
            lvVideos.expandGroup(i);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the asynchronous callbacks, which build adapters and intents from it after the
        // view has been created.
        mActivity = getActivity();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Expects the menu to already contain the action_search item; its action view is wired to
        // the system searchable configuration of this activity.
        SearchView searchView =
                (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        SearchManager searchManager =
                (SearchManager) mActivity.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(mActivity.getComponentName()));
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                // Typing is consumed without any action; only a submitted query starts a search.
                return true;
            }

            // Opens Main2Activity with type 2 and the query as "keyword". Returning true tells the
            // SearchView the submit was handled, so it does not launch its own search intent.
            public boolean onQueryTextSubmit(String query) {
                Intent searchIntent = new Intent(mActivity, Main2Activity.class);
                searchIntent.putExtra("type", 2);
                searchIntent.putExtra("keyword", query);
                startActivity(searchIntent);
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
    }


}
