/*
 * Shows a paged grid of videos matching a search keyword and opens a tapped video in
 * VideoViewActivity. onCreate reads the keyword from the arguments, and onCreateView loads page 0
 * through UpdateVideoAdapter. After that, the scroll listener asks for further pages near the end
 * of the grid, and isUpdatingAdapter keeps at most one scroll-triggered request pending. The first
 * page with videos creates the adapter over mResponseSerializable, which is later handed to the
 * video screen. A query submitted from the toolbar SearchView resets paging and replaces the
 * grid's list with the new page 0.
 */
package com.cyrorix.babysleep;

import adapter.VideoCategoryAdapter;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import model.EntryVideo;
import model.ResponseSerializable;

public class SearchVideoFragment extends Fragment {

	/**
	 * Bundle key that newInstance writes the keyword under and onCreate reads it back from.
	 */
	private static final String ARG_SEARCH = "search";

	private static final String TAG = SearchVideoFragment.class
			.getSimpleName();
	private GridView mGridView;
	private VideoCategoryAdapter adapter;
	private ProgressBar mProgressBar;

	private Activity mActivity;

	/**
	 * First response with videos; the adapter is built over it, a new query swaps its videos list,
	 * and a tap sends it to VideoViewActivity.
	 */
	private ResponseSerializable mResponseSerializable;

	/**
	 * currentPage is the next page to ask for, starting at 0; lastPage holds the page just loaded,
	 * and a new query sets it to -1.
	 */
	private int lastPage = 0;
	private int currentPage = 0;
	/**
	 * Stays -1 in this class; it is sent with every search and copied into the response before a
	 * video opens.
	 */
	private int currentCategoryId = -1;

	/**
	 * True while a page request is pending or after a page came back empty; while it is true,
	 * scrolling loads nothing.
	 */
	private boolean isUpdatingAdapter = false;
	private TextView tvEmpty;
	/**
	 * Set from the arguments in onCreate; it goes into the empty-view text and into every search.
	 */
	private String keyword = "";

	public static SearchVideoFragment newInstance(String search) {
		SearchVideoFragment fragment = new SearchVideoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SEARCH, search);
		fragment.setArguments(args);
		return fragment;
	}

	public SearchVideoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_list_video,
				container, false);

		mProgressBar = rootView.findViewById(R.id.progress);
		mGridView = rootView.findViewById(R.id.gridView);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				EntryVideo video = (EntryVideo) parent.getAdapter().getItem(
						position);

				// mResponseSerializable is set when the first page with videos arrives, which is
				// also when the grid first gets an adapter, so any tapped item implies it is
				// non-null.
				mResponseSerializable.id_category = currentCategoryId;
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

			// Example with 6 visible of 20 items: a load starts when the first visible index is 8
			// (8+6 = 20-6) or 14 (14+6 = 20); any other position, an empty grid or a pending
			// request returns early.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page when the end of the list comes into view
				if (isUpdatingAdapter
						|| (firstVisibleItem + visibleItemCount != totalItemCount
								- visibleItemCount && firstVisibleItem
								+ visibleItemCount != totalItemCount)
						|| (totalItemCount == 0))
					return;

				// Set before the call so further scroll events during the request don't start
				// duplicate loads.
				isUpdatingAdapter = true;
				UpdateVideoAdapter(currentPage, new MainActivity.UpdateVideoFinish() {

					@Override
					public void onUpdateVideoFinish() {

					}
				});

			}
		});

		// Built from the keyword onCreate already read; a keyword of lullaby gives the not-found
		// string, a space, then "lullaby" in quotes.
		tvEmpty = rootView.findViewById(R.id.tv_empty);
		tvEmpty.setPadding(0, 24, 0, 0);
		tvEmpty.setText(String.format("%s \"%s\"",
				getString(R.string.video_not_found), keyword));
		mGridView.setEmptyView(tvEmpty);
		// Initial load of page 0; it must come after mProgressBar is found, because
		// UpdateVideoAdapter shows the progress bar first.
		UpdateVideoAdapter(currentPage, new MainActivity.UpdateVideoFinish() {

			@Override
			public void onUpdateVideoFinish() {

			}
		});

		return rootView;

	}

	/**
	 * Asks AppController for one page of LIMIT_ITEM results for keyword and currentCategoryId and
	 * hides the progress bar when the answer arrives. The first page with videos creates the
	 * adapter, and later pages go to adapter.UpdateData. The callback runs at the end of every
	 * response, whatever the result.
	 */
	public void UpdateVideoAdapter(int page, final MainActivity.UpdateVideoFinish callback) {
		showProgressDialog();
		AppController.getInstance().searchVideo(keyword, currentCategoryId,
				page, AppController.LIMIT_ITEM, new ResponseSerializable.Listener() {

					@Override
					public void onResponse(ResponseSerializable response,
							ResponseSerializable.ResultResponse result) {

						dismissProgressDialog();
						if (result != null
								&& result == ResponseSerializable.ResultResponse.Success) {

							if (response.result == 1
									&& response.videos.size() > 0) {

								if (adapter == null) {
									mResponseSerializable = response;
									adapter = new VideoCategoryAdapter(
											mActivity, mResponseSerializable);
									mGridView.setAdapter(adapter);
									callback.onUpdateVideoFinish();

								} else {
									adapter.UpdateData(response, callback);
								}

								// Paging advances only here, so pages are requested in order with
								// no gaps.
								lastPage = currentPage;
								currentPage++;

								isUpdatingAdapter = false;

							} else {
								// No more results: stop paging
								isUpdatingAdapter = true;
							}
						} else {
							// A failed page is asked again on the next scroll
							isUpdatingAdapter = false;
						}

						callback.onUpdateVideoFinish();
					}

				});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this, the fragment's onCreateOptionsMenu is not called and the SearchView gets
		// no listener.
		setHasOptionsMenu(true);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			keyword = getArguments().getString(ARG_SEARCH);
		}

		// Cached before onCreateView, because the click listener and the adapter construction use
		// it.
		mActivity = getActivity();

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
		mProgressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		final MenuItem item = menu.findItem(R.id.action_search);
		// The cast fails if the action_search item's action view is not a support SearchView.
		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(item);
		SearchManager searchManager = (SearchManager) mActivity
				.getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(mActivity.getComponentName()));

		SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextChange(String newText) {

				// Typing does nothing; only a submitted query searches.
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {

				// Resets paging for the new keyword; this path shows no progress bar and sends
				// page 0 directly.
				keyword = query;
				currentPage = 0;
				lastPage = -1;

				AppController.getInstance().searchVideo(query,
						currentCategoryId, currentPage, AppController.LIMIT_ITEM,
						new ResponseSerializable.Listener() {

							@Override
							public void onResponse(
									ResponseSerializable response,
									ResponseSerializable.ResultResponse result) {

								if (result == ResponseSerializable.ResultResponse.Success
										&& response.videos.size() > 0) {
									if (adapter == null) {
										mResponseSerializable = response;
										adapter = new VideoCategoryAdapter(
												mActivity,
												mResponseSerializable);
										mGridView.setAdapter(adapter);
									} else {
										// Replaces the list inside the object the adapter was
										// created with and notifies it, so the grid shows only the
										// new results instead of appending them.
										mResponseSerializable.videos = response.videos;
										adapter.notifyDataSetChanged();
									}
									lastPage = currentPage;
									currentPage++;
									// This also re-enables scroll paging after an earlier keyword
									// ran out of results.
									isUpdatingAdapter = false;

								} else {
									// No results: the old list is emptied and the empty-view text
									// names the new keyword.
									if (mResponseSerializable != null
											&& mResponseSerializable.videos != null) {
										mResponseSerializable.videos.clear();
									}
									tvEmpty.setText(String.format(
											"%s \"%s\"",
											getString(R.string.video_not_found),
											keyword));
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}

							}
						});
				// Returning true marks the query as handled, so the SearchView does not fire its
				// default search intent.
				return true;
			}
		};

		searchView.setOnQueryTextListener(textChangeListener);

	}

}
