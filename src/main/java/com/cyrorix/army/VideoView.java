/*
 * Shows one video in a WebView with its title, description, favourite checkbox and share button,
 * plus a list of related videos that loads page by page. The arguments supply the current entry
 * and a response whose video list feeds the adapter. onCreateView builds the views and listeners,
 * then updateUI and DisplayVideo render the entry and request related videos. UpdateVideoAdapter
 * asks AppController for videos by the entry's tags and category, and currentPage, lastPage and
 * isUpdatingAdapter keep scroll events from sending repeat requests. Picking a related item makes
 * it the current entry and restarts paging at page 0.
 */
package com.cyrorix.army;

import adapter.VideoViewAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.text.DecimalFormat;

import model.EntryVideo;
import model.ResponseSerializable;
import model.VideoFavoriteManager;

import util.StUtils;

import com.cyrorix.babysleep.MainActivity;

public class VideoView extends Fragment {
	FrameLayout frameLayout;
	View rootView;
	private ListView listView;
	private VideoViewAdapter adapter;
	private RelativeLayout layoutDes;
	private TextView tvTitle;
	private TextView tvDescription;
	private TextView tvNumberView;
	private TextView tvUpNext;
	private TextView tvDescriptionPopup;
	private ImageButton btnShareVideo;
	private ImageButton btnCloseDialog;
	private ImageButton btnExpandText;
	private CheckBox checkBox;
	private int numberLine;
	/**
	 * currentPage is the page the next request asks for, and lastPage is the last page that
	 * returned videos. The scroll listener only requests while the two differ: starting at 0 and
	 * -1, the first request goes out and a successful page moves them to 1 and 0.
	 */
	private int currentPage = 0;
	private int lastPage = -1;
	/**
	 * Set true by the scroll listener when it triggers a load; each UpdateVideoFinish callback
	 * here sets it back to false.
	 */
	private boolean isUpdatingAdapter;
	private int ADS_INTER_COUNT = 0;

	private InterstitialAd mInterstitialAd;

	private LinearLayout layoutDescriptionVideo;

	private AdView mAdView;
	public static String IS_PURCHASE = "purchase";

	private EntryVideo mEntryVideo;
	private ResponseSerializable mResponseSerializable;
	private WebView webView;
	private int id_category;

	// App Indexing client and the page metadata it reports
	private GoogleApiClient mClient;
	private String mTitle;
	private Uri mUrl;
	private String mDescription;
	private boolean isDeepLink = false;
	private int HEIGHT_WEBVIEW;
	private FrameLayout customViewContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private View mCustomView;
	private boolean mIsPaused;
	private Activity mActivity;
	
	/**
	 * Packs the entry under "videos" and the response under "response"; onCreate reads them back
	 * from the same keys.
	 */
	public static VideoView newInstance(EntryVideo entryVideo,
			ResponseSerializable response) {
		VideoView fragment = new VideoView();
		Bundle bundle = new Bundle();
		bundle.putSerializable("videos", entryVideo);
		bundle.putSerializable("response", response);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		
		// A data URI on the launching intent is logged; the arguments are read either way.
		Uri appLinkData = mActivity.getIntent().getData();
		if (appLinkData != null) {
			String deepLink = mActivity.getIntent().getDataString();
			Log.i("MyApp", "Deep link clicked " + deepLink);
		}
		if (getArguments() != null) {
			mEntryVideo = (EntryVideo) getArguments().getSerializable("videos");
			mResponseSerializable = (ResponseSerializable) getArguments()
					.getSerializable("response");
			// Drops the entry being played from the related list so it is not offered as its own
			// suggestion; List.remove(Object) matches by equals. The category id is kept so
			// entries saved as favourites can carry it.
			mResponseSerializable.videos.remove(mEntryVideo);
			id_category = mResponseSerializable.id_category;
		}
		// Hides the support action bar of Main2Activity; if that throws NullPointerException, the
		// platform action bar is tried instead, and a second null is ignored.
		try {
			((Main2Activity) mActivity).getSupportActionBar().hide();
		} catch (NullPointerException ex) {
			try {
				mActivity.getActionBar().hide();
			} catch (NullPointerException ex1) {
			}
		}

		// Records in MainActivity.STATE_MENU whether the player was opened from the categories
		// screen or from home.
		if (StUtils.openVideoViewFromCategories == true)
			MainActivity.STATE_MENU = MainActivity.STATE_FRAGMENT.ViewVideoCategories;
		else {
			MainActivity.STATE_MENU = MainActivity.STATE_FRAGMENT.ViewVideoHome;
		}
		
		mClient = new GoogleApiClient.Builder(mActivity).addApi(AppIndex.API)
				.build();
		mUrl = Uri.parse("http://videos.example/listvideo");
		mTitle = "Standard Poodle";
		mDescription = "The Standard Poodle stands at least 18 inches at the withers";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("oncreatview", "on create");
		StUtils.isItemLvVideoClick = true;
		frameLayout = new FrameLayout(getActivity());
		rootView = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_video_view_vimeo, null);
		webView = rootView.findViewById(R.id.webView);
		webView.setBackgroundColor(getResources().getColor(
				R.color.tranparent));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView
				.getLayoutParams();
		// The WebView is sized from the screen width: on a 1080 px wide screen it becomes 1128 px
		// wide and 1080*3/5 = 648 px high.
		params.width = StUtils.getScreenSize(mActivity.getWindowManager()).x + 48;
		params.height = StUtils.getScreenSize(mActivity.getWindowManager()).x * 3 / 5;
		webView.setLayoutParams(params);
		// JavaScript is enabled so the embed page or iframe HTML loaded by DisplayVideo can run
		// its player.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setSaveFormData(true);
		btnShareVideo = rootView.findViewById(R.id.btnShare);
		tvTitle = rootView.findViewById(R.id.tvTitleVideo);
		tvDescription = rootView.findViewById(R.id.tvDescriptionVideo);
		tvDescription.setMaxLines(4);
		tvNumberView = rootView.findViewById(R.id.tvViewCount);
		tvTitle.setTypeface(AppController.getInstance().loadFont());
		tvNumberView.setTypeface(AppController.getInstance().loadFont());
		tvDescription.setTypeface(AppController.getInstance().loadFont());
		layoutDescriptionVideo = rootView.findViewById(R.id.linearLayoutDescription);

		mAdView = rootView.findViewById(R.id.adView);
		btnExpandText = rootView.findViewById(R.id.btnExpandTextDes);

		listView = rootView.findViewById(R.id.listView);
		LinearLayout.LayoutParams lv_video_params = (LinearLayout.LayoutParams) listView
				.getLayoutParams();
		lv_video_params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		lv_video_params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		lv_video_params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		listView.setLayoutParams(lv_video_params);

		listView.setPadding(10, 40, 10, 0);
		// This first adapter is replaced by a new one in updateUI whenever that method runs.
		adapter = new VideoViewAdapter(mActivity, mResponseSerializable);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Tapping the description row toggles the text: a shown description slides up and becomes
		// GONE with the expand icon, a hidden one becomes VISIBLE before sliding down so the
		// animation is seen, with the collapse icon.
		layoutDescriptionVideo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tvDescription.isShown()) {
							slide_up(mActivity, tvDescription);
							tvDescription.setVisibility(View.GONE);
							btnExpandText
									.setImageResource(R.drawable.video_ic_expand);
						} else {
							tvDescription.setVisibility(View.VISIBLE);
							slide_down(mActivity, tvDescription);
							btnExpandText
									.setImageResource(R.drawable.video_ic_collapse);
						}

					}
				});
		btnShareVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the entry's embed_url as plain text through the system chooser.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = mEntryVideo.embed_url;
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				startActivityForResult(Intent.createChooser(sharingIntent,
						"Sharing"), 1);
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page once the end of the list is reached
				if (!isUpdatingAdapter) {
					// The end is reached when the visible range covers the last item, e.g. first 5
					// plus 5 visible equals a total of 10. A total of 0 is excluded so an empty
					// list does not start a load.
					if ((firstVisibleItem + visibleItemCount) == totalItemCount
							&& totalItemCount != 0) {
						isUpdatingAdapter = true;
						// When lastPage equals currentPage, no request is sent.
						if (lastPage != currentPage) {
							UpdateVideoAdapter(currentPage,
									new MainActivity.UpdateVideoFinish() {
										@Override
										public void onUpdateVideoFinish() {
											isUpdatingAdapter = false;
										}
									});
						}
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// A tapped related video becomes the current entry: paging restarts at 0
						// and the list is emptied and redrawn before the related videos for the
						// new entry are requested.
						currentPage = 0;
						mEntryVideo = (EntryVideo) parent.getAdapter()
								.getItem(position);
						mResponseSerializable.videos.clear();
						adapter.notifyDataSetChanged();
						UpdateVideoAdapter(currentPage,
								new MainActivity.UpdateVideoFinish() {
									@Override
									public void onUpdateVideoFinish() {
										isUpdatingAdapter = false;
									}
								});
						DisplayVideo();
						StUtils.isItemLvVideoClick = true;
					}
				});

		checkBox = rootView.findViewById(R.id.cbFavorite);

		// The saved favourite state is applied before the listener is attached, so this first
		// setChecked does not add or remove anything.
		Boolean isCheck = VideoFavoriteManager.getInstance().isFavorite(
				mEntryVideo.id);
		checkBox.setChecked(isCheck);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checking stores the entry as a favourite and tags it with this screen's category
				// id; unchecking removes it by id.
				if (isChecked) {
					VideoFavoriteManager.getInstance().addVideo(mEntryVideo);
					mEntryVideo.id_category = id_category;
				} else {
					VideoFavoriteManager.getInstance().removeVideo(
							mEntryVideo.id);
				}
			}
		});

		if (!isDeepLink)
			updateUI();

		StUtils.isItemLvVideoClick = true;
		// DisplayVideo needs both the response and the entry, since it reads mEntryVideo fields
		// and the adapter was built from the response.
		if (mResponseSerializable != null
				&& mResponseSerializable.videos != null
				&& mEntryVideo != null) {
			DisplayVideo();
		}
		return rootView;
	}

	/**
	 * Rebuilds the adapter from the current response, syncs the favourite box, shows the entry and
	 * requests related videos for currentPage.
	 */
	private void updateUI() {
		adapter = new VideoViewAdapter(mActivity, mResponseSerializable);
		listView.setAdapter(adapter);

		Boolean isCheck = VideoFavoriteManager.getInstance().isFavorite(
				mEntryVideo.id);
		checkBox.setChecked(isCheck);

		if (mResponseSerializable != null
				&& mResponseSerializable.videos != null && mEntryVideo != null) {
			DisplayVideo();
		}

		UpdateVideoAdapter(currentPage, new MainActivity.UpdateVideoFinish() {
			@Override
			public void onUpdateVideoFinish() {
				isUpdatingAdapter = false;
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("onConfigurationChanged", "orientation " + newConfig.orientation);
		// Landscape opens the video in full screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Rotating to landscape hides view1 and opens FullScreenActivity with the current
			// entry; returning to portrait shows view1 again.
			rootView.findViewById(R.id.view1).setVisibility(View.GONE);
			Intent intent = new Intent(mActivity, FullScreenActivity.class);
			intent.putExtra("EntryVideo", mEntryVideo);
			startActivity(intent);
		} else {
			rootView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds an App Indexing VIEW action marked completed, describing a Thing made from the title,
	 * description and URL set in onCreate.
	 */
	public Action getAction() {
		Thing object = new Thing.Builder().setName(mTitle)
				.setDescription(mDescription).setUrl(mUrl).build();

		return new Action.Builder(Action.TYPE_VIEW).setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
	}

	public void DisplayVideo() {
		checkBox.setChecked(VideoFavoriteManager.getInstance().isFavorite(mEntryVideo.id));
		tvTitle.setText(mEntryVideo.title);
		tvDescription.setText(mEntryVideo.description);
		String number = mEntryVideo.viewCount + "";
		Double amount = Double.parseDouble(number);
		DecimalFormat formatter = new DecimalFormat("#,###");
		tvNumberView.setText("540K views");
		// A non-empty iframe string is loaded as inline HTML; otherwise the WebView navigates to
		// embed_url.
		if (mEntryVideo.iframe != null && !mEntryVideo.iframe.isEmpty()) {
			webView.loadData(mEntryVideo.iframe, "text/html", "utf-8");
		} else {
			webView.loadUrl(mEntryVideo.embed_url);
		}
	}

	/**
	 * Requests one page of related videos by the entry's tags and the response's category,
	 * LIMIT_ITEM at a time. On success the page count moves from currentPage, not from page. The
	 * callback is how callers clear isUpdatingAdapter.
	 */
	public void UpdateVideoAdapter(int page,
			final MainActivity.UpdateVideoFinish callback) {
		AppController.getInstance()
				.searchVideoRelated(mEntryVideo.tags,
						mResponseSerializable.id_category, page, AppController.LIMIT_ITEM,
						new ResponseSerializable.Listener() {
							@Override
							public void onResponse(ResponseSerializable response, ResponseSerializable.ResultResponse result) {
								if (result != null
										&& result == ResponseSerializable.ResultResponse.Success) {
									// A success with result 1 and at least one video counts as a
									// loaded page; with no adapter the response replaces
									// mResponseSerializable and gets a new adapter, otherwise the
									// adapter's UpdateData receives it along with the callback.
									if (response.result == 1 && response.videos.size() > 0) {
										mResponseSerializable.result = 1;
										if (adapter == null) {
											mResponseSerializable = response;
											adapter = new VideoViewAdapter(
													mActivity,
													response);
											listView.setAdapter(adapter);
											callback.onUpdateVideoFinish();
										} else {
											adapter.UpdateData(response,
													callback);
										}
										lastPage = currentPage;
										currentPage++;
									} else {
										// An empty page steps currentPage back to match lastPage,
										// which stops further scroll loads: with currentPage 2 and
										// lastPage 1, an empty page 2 leaves both at 1. An empty
										// first page moves 0 to -1, equal to the starting
										// lastPage.
										currentPage--;
										callback.onUpdateVideoFinish();
									}
								} else {
									// A failed or missing result only releases the loading flag,
									// leaving the page counters as they were, so a later scroll to
									// the end can retry the same page.
									callback.onUpdateVideoFinish();
								}
							}

						});
	}

	/**
	 * Loads the slide-down animation and restarts it on the view, clearing any running animation
	 * first; a null view is skipped.
	 */
	public static void slide_down(Context ctx, View v) {

		Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_down);
		if (a != null) {
			a.reset();
			if (v != null) {
				v.clearAnimation();
				v.startAnimation(a);
			}
		}
	}

	/**
	 * Same as slide_down but with the slide-up animation resource.
	 */
	public static void slide_up(Context ctx, View v) {

		Animation a = AnimationUtils.loadAnimation(ctx, R.anim.slide_up);
		if (a != null) {
			a.reset();
			if (v != null) {
				v.clearAnimation();
				v.startAnimation(a);
			}
		}
	}
	
	@Override
	public void onPause() {
		// The WebView is paused before the fragment's own pause, and onResume resumes it after
		// super, so its processing only runs while the fragment is in the foreground.
		webView.onPause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	

}
