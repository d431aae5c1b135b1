/*
 * Shows one category's videos in a grid, loading them page by page from AppController and opening
 * VideoViewActivity when a video is tapped. newInstance puts the category id in the arguments, and
 * onCreate copies it into the shared static currentCategoryId. onCreateView then builds the grid
 * and requests the first page. Scrolling near the bottom asks UpdateVideoAdapter for further
 * pages, with isUpdatingAdapter, currentPage and lastPage allowing one request at a time and
 * stopping after an empty page.
 */
package com.cyrorix.babysleep;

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

public class ListVideoFragment extends Fragment {
	
	
	private static final String ARG_ID_CATEGORY = "id_category";
	private static final String TAG = ListVideoFragment.class.getSimpleName();
	
	/**
	 * Static, so it is shared by every instance. onCreate sets it from the arguments,
	 * UpdateVideoAdapter compares against it, a grid click resets it to -1, and onResume sets it
	 * from the arguments again.
	 */
	public static int currentCategoryId = -1;
	/**
	 * Next page to request; it is advanced after a reply with videos and stepped back after an
	 * empty one. Example: a successful page 0 leaves lastPage 0 and currentPage 1; if page 1
	 * returns empty, currentPage falls back to 0, equal to lastPage, so scrolling sends no more
	 * requests.
	 */
	private int currentPage = 0;
	
	/**
	 * Set when the scroll listener starts a request and cleared by that request's callback, so
	 * repeated onScroll calls near the bottom do not start overlapping loads.
	 */
	private boolean isUpdatingAdapter = false;

	private GridView mGridView;
	private TextView tvEmpty;
	private VideoCategoryAdapter adapter;
	private ProgressBar mProgressBar;
	private Activity mActivity;
	private int lastPage = 0;
	
	/**
	 * Response the adapter was built from; a click stamps it with the category id and passes it to
	 * VideoViewActivity.
	 */
	private ResponseSerializable mResponseSerializable;

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @return A new instance of fragment ListVideoFragment.
	 */
	public static ListVideoFragment newInstance(int id_category) {
		ListVideoFragment fragment = new ListVideoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ID_CATEGORY, id_category);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_list_video, container, false);
		mProgressBar = rootView.findViewById(R.id.progress);
		mGridView = rootView.findViewById(R.id.gridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EntryVideo video = (EntryVideo)parent.getAdapter().getItem(position);
				// The category id must be copied before it is reset to -1 below, otherwise -1
				// would be passed on.
				mResponseSerializable.id_category = currentCategoryId;
				MainActivity.idCategories = currentCategoryId;
				currentCategoryId = -1;
				StUtils.openVideoViewFromCategories = true;
				Main2Activity.STATE_VIDEO = 1;

				Intent intent = new Intent(mActivity, VideoViewActivity.class);
				intent.putExtra("videos", video);
				intent.putExtra("response", mResponseSerializable);
				startActivity(intent);
			}
		});

		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}

			// Triggers when the visible items end exactly one screenful before the end or at the
			// end. Example: with 4 of 20 items visible, firstVisibleItem 12 or 16 matches. An
			// empty grid never triggers.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// request the next page of videos when scrolling near the bottom of the list
				if((!isUpdatingAdapter) && (((firstVisibleItem + visibleItemCount == totalItemCount - visibleItemCount) ||
						(firstVisibleItem + visibleItemCount == totalItemCount)) && totalItemCount != 0)) {
					isUpdatingAdapter = true;
					Log.e(TAG, "request video page " + currentPage);
					// After an empty reply, currentPage equals lastPage and no request is sent.
					if (lastPage != currentPage) {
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
	// The id passed equals currentCategoryId, so the clearing branch in UpdateVideoAdapter is
	// skipped for this first load.
	UpdateVideoAdapter(currentCategoryId, currentPage, new MainActivity.UpdateVideoFinish() {
		@Override
		public void onUpdateVideoFinish() {

		}
	});
		return rootView;
	}

	/**
	 * Shows the progress bar and requests one page. On the reply it hides the bar, then either
	 * builds the adapter, hands the data to the existing adapter, or only reports completion. A
	 * failed request leaves the page counters unchanged, so a later scroll retries the same page.
	 */
	public void UpdateVideoAdapter(int id_category, final int page, final MainActivity.UpdateVideoFinish callback) {
		showProgressDialog();

		/*
		When currentCategoryId != id_category, the videos come from another
		category, so clear everything and reload the data
		 */
		if (currentCategoryId != id_category) {
			currentCategoryId = id_category;
			mGridView.removeAllViewsInLayout();
			adapter = null;
		}

		AppController.getInstance().requestVideoByCategory(currentCategoryId, page, AppController.LIMIT_ITEM,
				new ResponseSerializable.Listener() {

					@Override
					public void onResponse(ResponseSerializable rs, ResponseSerializable.ResultResponse result) {
						dismissProgressDialog();
						if(result == null || result != ResponseSerializable.ResultResponse.Success) {
							callback.onUpdateVideoFinish();
						}
						else {
							if(rs.result == 1 && rs.videos.size() > 0) {
								// Only the first reply with videos after the adapter is cleared
								// creates it and sets mResponseSerializable. Later replies go to
								// UpdateData, which receives the callback instead of it being
								// called here.
								if(adapter == null) {
									mResponseSerializable = rs;
									adapter = new VideoCategoryAdapter(mActivity, mResponseSerializable);
									mGridView.setAdapter(adapter);

									callback.onUpdateVideoFinish();
								}
								else {
									adapter.UpdateData(rs, callback);
								}
	
								lastPage = currentPage;
								currentPage++;
							}
							else {
								currentPage--;
								callback.onUpdateVideoFinish();
							}
						}
					}
				});
	}
	public ListVideoFragment() {
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		mActivity = activity;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			currentCategoryId = getArguments().getInt(ARG_ID_CATEGORY);
		}
	}
	


	@Override
	public void onResume() {
		super.onResume();
		MainActivity.STATE_MENU = MainActivity.STATE_FRAGMENT.Categories;
		// While this list is showing, back in Main2Activity behaves normally; a grid click sets
		// this to 1 before leaving.
		Main2Activity.STATE_VIDEO = 0;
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
		// INVISIBLE keeps the bar's layout space, so the grid does not shift when loading ends.
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	
}
