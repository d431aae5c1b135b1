/*
 * Shows the videos of one category in a grid and loads them a page at a time from AppController.
 * Tapping a video opens VideoViewActivity. The category id arrives in the fragment arguments but
 * is kept in the static currentCategoryId, which the click handler sets to -1 and onResume
 * restores. onCreateView loads the first page, and the scroll listener asks for the next page near
 * the bottom of the grid. The response handler in UpdateVideoAdapter moves currentPage and
 * lastPage, and those two decide whether another request is made.
 */
package com.cyrorix.army;

import adapter.VideoCategoryAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import model.EntryVideo;
import model.ResponseSerializable;

import util.StUtils;

import com.cyrorix.babysleep.MainActivity;
import com.cyrorix.babysleep.VideoViewActivity;

public class ListVideoFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the category id that onCreate and onResume read
     * back.
     */
    private static final String ARG_ID_CATEGORY = "id_category";
    private final static String TAG = ListVideoFragment.class.getSimpleName();
    private GridView mGridView;
    private Activity mActivity;
    private ResponseSerializable mResponseSerializable;
    /**
     * Static, so every instance of this fragment shares it; it holds -1 after a video has been
     * opened.
     */
    public static int currentCategoryId = -1;
    /**
     * Next page to request, while lastPage is the page that last loaded; when the two are equal
     * the scroll listener makes no request.
     */
    private int currentPage = 0;
    private int lastPage = 0;
    /**
     * Set by the scroll listener when it starts a load and cleared only by that request's
     * callback; while it is true, scrolling starts nothing.
     */
    private boolean isUpdatingAdapter = false;
    private VideoCategoryAdapter adapter;
    private TextView tvEmpty;
    private ProgressBar mProgressBar;

    /**
     * Puts the category id into the arguments, which is how onCreate and onResume learn it.
     */
    public static ListVideoFragment newInstance(int id_category) {
        ListVideoFragment fragment = new ListVideoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ID_CATEGORY, id_category);
        fragment.setArguments(args);
        return fragment;
    }

    public ListVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_video, container, false);
        mProgressBar = rootView.findViewById(R.id.progress);
        mGridView = rootView.findViewById(R.id.gridView);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The grid has items only after a first page has loaded, and that same step set
                // mResponseSerializable, so the response sent below is that first page's data.
                EntryVideo video = (EntryVideo) parent.getAdapter().getItem(position);
                mResponseSerializable.id_category = ListVideoFragment.currentCategoryId;
                MainActivity.idCategories = currentCategoryId;
                // Cleared before leaving; onResume puts the id back from the arguments when this
                // fragment is shown again.
                currentCategoryId = -1;
                StUtils.openVideoViewFromCategories = true;
                // Value 1 makes Main2Activity.onBackPressed put this list back; onResume sets it
                // to 0 again.
                Main2Activity.STATE_VIDEO = 1;
                Intent videoViewActivity = new Intent(mActivity, VideoViewActivity.class);
                videoViewActivity.putExtra("videos", video);
                videoViewActivity.putExtra("response", mResponseSerializable);
                startActivity(videoViewActivity);
            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (isUpdatingAdapter == false) {
                    // Fires when the last visible item is the last item, or exactly one screenful
                    // before it. Example: with 20 items and 6 visible it fires at first visible 8
                    // (8+6 = 20-6) and at 14 (14+6 = 20). An empty grid never fires.
                    if (((firstVisibleItem + visibleItemCount == totalItemCount - visibleItemCount) || (firstVisibleItem + visibleItemCount == totalItemCount)) && totalItemCount != 0) {
                        isUpdatingAdapter = true;

                        Log.e(TAG, "request video page " + currentPage);
                        // Example: page 0 loads (lastPage 0, currentPage 1), then page 1 comes
                        // back empty (currentPage 0). From then on the two are equal, no request
                        // is made and isUpdatingAdapter stays true, so paging stops.
                        if (lastPage != currentPage)
                            UpdateVideoAdapter(currentCategoryId, currentPage, new MainActivity.UpdateVideoFinish() {
                                @Override
                                public void onUpdateVideoFinish() {
                                    isUpdatingAdapter = false;
                                }
                            });
                    }
                }

            }
        });

        tvEmpty = rootView.findViewById(R.id.tv_empty);
        mGridView.setEmptyView(tvEmpty);

        // Loads the first page; the callback does nothing because no scroll-started load is
        // pending.
        UpdateVideoAdapter(currentCategoryId, currentPage, new MainActivity.UpdateVideoFinish() {
            @Override
            public void onUpdateVideoFinish() {

            }
        });


        return rootView;
    }

    /**
     * Shows the progress bar and requests one page of at most AppController.LIMIT_ITEM videos. A
     * different category id clears the grid and drops the adapter, so the next good page builds a
     * new one. Failure and empty pages call callback here; for later pages it is handed to the
     * adapter's UpdateData.
     */
    public void UpdateVideoAdapter(int id_category, int page, MainActivity.UpdateVideoFinish callback) {

        showProgressDialog();
        if (currentCategoryId != id_category) {
            currentCategoryId = id_category;
            mGridView.removeAllViewsInLayout();
            adapter = null;
        }
        AppController.getInstance().requestVideoByCategory(currentCategoryId, page, AppController.LIMIT_ITEM, new ResponseSerializable.Listener() {
            @Override
            public void onResponse(ResponseSerializable rs, ResponseSerializable.ResultResponse result) {

                dismissProgressDialog();

                // A failed request leaves currentPage and lastPage alone, so the same page is
                // asked for on the next qualifying scroll.
                if (result == null || result != ResponseSerializable.ResultResponse.Success) {
                    callback.onUpdateVideoFinish();
                    return;
                }

                // no videos on this page: step back so the same page is not requested again
                if (rs.result != 1 || rs.videos.size() <= 0) {
                    currentPage--;
                    callback.onUpdateVideoFinish();
                    return;
                }

                // First page: keep this response, which the click handler later sends to the
                // player, and build the adapter from it.
                if (adapter == null) {
                    ListVideoFragment.this.mResponseSerializable = rs;
                    adapter = new VideoCategoryAdapter(mActivity, mResponseSerializable);
                    mGridView.setAdapter(adapter);
                    callback.onUpdateVideoFinish();
                } else {
                    //update data
                    adapter.UpdateData(rs, callback);
                }
                // Reached only when the page had videos; for example, loading page 2 gives
                // lastPage 2 and currentPage 3.
                lastPage = currentPage;
                currentPage++;

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the context for the adapter and for the Intent that opens the player.
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ListVideoFragment.currentCategoryId = getArguments().getInt(ARG_ID_CATEGORY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the category list as the screen in front; with STATE_VIDEO at 0, back in
        // Main2Activity takes the default path.
        MainActivity.STATE_MENU = MainActivity.STATE_FRAGMENT.Categories;
        Main2Activity.STATE_VIDEO = 0;
        // Back from the player, which a grid click started after resetting the id to -1.
        if (getArguments() != null) currentCategoryId = getArguments().getInt(ARG_ID_CATEGORY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Runtime.getRuntime().gc();
    }

    private void showProgressDialog() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressDialog() {
        // INVISIBLE rather than GONE, so the bar keeps its place in the layout.
        mProgressBar.setVisibility(View.INVISIBLE);
    }
}
