/*
 * Shows one video in a WebView with its title, view count, collapsible description, favorite box
 * and share button, and below it a paged list of related videos. newInstance stores the video and
 * the list response in the arguments, onCreate reads them back, and onCreateView builds the views,
 * wires the listeners and calls updateUI, which shows the video and fetches the first related page
 * through UpdateVideoAdapter. Scrolling to the end of the list asks for the next page, guarded by
 * isUpdatingAdapter and the currentPage/lastPage pair. Clicking a related item makes it the
 * current video, clears the list and restarts from page 0. Turning the device to landscape hands
 * the current video to FullScreenActivity.
 */
package com.cyrorix.babysleep;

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

public class VideoView extends Fragment {
  public static String IS_PURCHASE = "purchase";
  private WebView webView;
  private TextView tvTitle;
  private TextView tvDescription;
  private TextView tvNumberView;
  private TextView tvUpNext;
  /**
   * Response whose videos list the adapter is built on; item clicks clear it, and the first
   * successful fetch replaces it when no adapter exists yet.
   */
  private ResponseSerializable mResponseSerializable;
  private ListView listView;
  private CheckBox checkBox;
  private EntryVideo mEntryVideo;
  private ImageButton btnExpandText;
  private ImageButton btnShareVideo;
  private LinearLayout layoutDescriptionVideo;
  private Activity mActivity;
  /**
   * Next related page to request; raised after each non-empty page and lowered after an empty one.
   */
  private int currentPage = 0;
  /**
   * Page most recently loaded; the scroll listener fetches only while it differs from currentPage.
   */
  private int lastPage = -1;
  private VideoViewAdapter adapter;
  private InterstitialAd mInterstitialAd;
  private int ADS_INTER_COUNT = 0;
  private boolean isDeepLink = false;
  /**
   * Set before a scroll-triggered fetch and cleared by its callback, so reaching the list end
   * again does not start a second request.
   */
  private boolean isUpdatingAdapter;
  private int numberLine;
  private int id_category;
  private boolean mIsPaused;
  private RelativeLayout layoutDes;
  private ImageButton btnCloseDialog;
  private TextView tvDescriptionPopup;
  private AdView mAdView;
  private int HEIGHT_WEBVIEW;
  private GoogleApiClient mClient;
  private WebChromeClient.CustomViewCallback customViewCallback;
  private FrameLayout customViewContainer;
  private View mCustomView;
  View rootView;

  /**
   * The keys "videos" and "response" must match the ones onCreate reads back.
   */
  public static VideoView newInstance(EntryVideo rs, ResponseSerializable responseSerializable) {
    VideoView fragment = new VideoView();
    Bundle args = new Bundle();
    args.putSerializable("videos", rs);
    args.putSerializable("response", responseSerializable);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.mActivity = getActivity();

    // A URI on the hosting intent is logged; the arguments are read either way.
    Uri data = mActivity.getIntent().getData();
    if (data != null) {
      String dataString = this.mActivity.getIntent().getDataString();
      Log.i("MyApp", "Deep link clicked " + dataString);
    }
    if (getArguments() != null) {
      this.mEntryVideo = (EntryVideo) getArguments().getSerializable("videos");
      this.mResponseSerializable = (ResponseSerializable) getArguments().getSerializable("response");
      // Drops the entry matching the playing video from the response's list before the adapter is
      // built on it.
      this.mResponseSerializable.videos.remove(mEntryVideo);
      id_category = this.mResponseSerializable.id_category;
    }
    // A null support action bar throws NullPointerException, which falls back to the platform
    // action bar; a null there is ignored as well.
    try {
      ((Main2Activity) mActivity).getSupportActionBar().hide();
    } catch (NullPointerException e) {

      try {
        this.mActivity.getActionBar().hide();
      } catch (NullPointerException e1) {
      }
    }
    // Records whether the video was opened from the categories screen or the home screen.
    if (StUtils.openVideoViewFromCategories) {
      MainActivity.STATE_MENU = MainActivity.STATE_FRAGMENT.ViewVideoCategories;
    } else {
      MainActivity.STATE_MENU = MainActivity.STATE_FRAGMENT.ViewVideoHome;
    }
    this.mClient = new GoogleApiClient.Builder(this.mActivity).addApi(AppIndex.API).build();
    // These three values feed the Thing that getAction builds.
    mUrl = Uri.parse("http://server.example/listvideo");
    mTitle = "Standard Poodle";
    mDescription = "The Standard Poodle stands at least 18 inches at the withers";
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.e("oncreatview", "on create");
    StUtils.isItemLvVideoClick = true;
    frameLayout = new FrameLayout(getActivity());

    LayoutInflater activityInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    rootView = activityInflater.inflate(R.layout.activity_video_view_vimeo, null);
    webView = rootView.findViewById(R.id.webView);
    webView.setBackgroundColor(getResources().getColor(R.color.tranparent));
    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
    // Width is the screen width plus 48 pixels, and height is three fifths of the screen width; on
    // a 1080-pixel-wide screen that gives 1128 by 648.
    params.width = StUtils.getScreenSize(mActivity.getWindowManager()).x + 48;
    params.height = StUtils.getScreenSize(mActivity.getWindowManager()).x * 3 / 5;
    webView.setLayoutParams(params);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAppCacheEnabled(true);
    webView.getSettings().setBuiltInZoomControls(false);

    webView.getSettings().setSaveFormData(true);


    btnShareVideo = rootView.findViewById(R.id.btnShare);
    tvTitle = rootView.findViewById(R.id.tvTitleVideo);
    tvDescription = rootView.findViewById(R.id.tvDescriptionVideo);
    // The description starts capped at four lines.
    tvDescription.setMaxLines(4);
    tvNumberView = rootView.findViewById(R.id.tvViewCount);
    tvTitle.setTypeface(AppController.getInstance().loadFont());
    tvNumberView.setTypeface(AppController.getInstance().loadFont());
    tvDescription.setTypeface(AppController.getInstance().loadFont());
    layoutDescriptionVideo = rootView.findViewById(R.id.linearLayoutDescription);
    mAdView = rootView.findViewById(R.id.adView);
    btnExpandText = rootView.findViewById(R.id.btnExpandTextDes);
    listView = rootView.findViewById(R.id.listView);
    LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
    listParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
    listParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    listParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
    listView.setLayoutParams(listParams);
    listView.setPadding(10, 40, 10, 0);

    adapter = new VideoViewAdapter(mActivity, this.mResponseSerializable);
    listView.setAdapter(adapter);
    adapter.notifyDataSetChanged();
    // Tapping the description row toggles the text: hiding runs slide_up and sets the expand icon,
    // while showing runs slide_down and sets the collapse icon.
    layoutDescriptionVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (tvDescription.isShown()) {
          slide_up(mActivity, tvDescription);
          tvDescription.setVisibility(View.GONE);
          btnExpandText.setImageResource(R.drawable.video_ic_expand);
        } else {
          tvDescription.setVisibility(View.VISIBLE);
          slide_down(mActivity, tvDescription);
          btnExpandText.setImageResource(R.drawable.video_ic_collapse);
        }
      }
    });
    btnShareVideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is the video's embed URL, and the chooser is started with request code
        // 1.
        String shareBody = mEntryVideo.embed_url;
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Video");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivityForResult(Intent.createChooser(sharingIntent, "Sharing"), 1);

      }
    });


    listView.setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {

      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The end is reached when the first visible index plus the visible count equals the total;
        // for example, 5 + 4 with 9 items triggers a fetch, but an empty list never does.
        if (!isUpdatingAdapter) {
          int lastInScreen = firstVisibleItem + visibleItemCount;
          if ((lastInScreen == totalItemCount) && (totalItemCount != 0)) {
            isUpdatingAdapter = true;
            if (lastPage != currentPage) {
              UpdateVideoAdapter(currentPage, new MainActivity.UpdateVideoFinish() {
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
    // Makes the clicked entry current, empties the shared list the adapter shows, and reloads
    // related videos from page 0 for the new video's tags before displaying it.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentPage = 0;
        mEntryVideo = (EntryVideo) parent.getAdapter().getItem(position);
        mResponseSerializable.videos.clear();
        adapter.notifyDataSetChanged();
        UpdateVideoAdapter(currentPage, new MainActivity.UpdateVideoFinish() {
          @Override
          public void onUpdateVideoFinish() {
            isUpdatingAdapter = false;
          }
        });
        DisplayVideo();
        StUtils.isItemLvVideoClick = true;
      }
    });
    this.checkBox = rootView.findViewById(R.id.cbFavorite);
    // The box starts from the favorite state stored for this video's id.
    Boolean isCheck = VideoFavoriteManager.getInstance().isFavorite(mEntryVideo.id);
    checkBox.setChecked(isCheck);
    this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking stores the video and stamps it with the category taken from the response;
        // unchecking removes it by id.
        if (isChecked) {
          VideoFavoriteManager.getInstance().addVideo(mEntryVideo);
          mEntryVideo.id_category = id_category;
        } else {
          VideoFavoriteManager.getInstance().removeVideo(mEntryVideo.id);
        }
      }
    });
    // isDeepLink is never set to true in this class, so updateUI runs on every view creation.
    if (!isDeepLink) {
      updateUI();
    }
    StUtils.isItemLvVideoClick = true;
    // DisplayVideo is skipped when the arguments supplied no video or list.
    if (this.mResponseSerializable != null && this.mResponseSerializable.videos != null && this.mEntryVideo != null) {
      DisplayVideo();
    }
    return rootView;
  }


  /**
   * Rebuilds the adapter over the current response, refreshes the favorite box, shows the video,
   * then requests related videos for currentPage.
   */
  private void updateUI() {
    adapter = new VideoViewAdapter(mActivity, this.mResponseSerializable);
    listView.setAdapter(adapter);
    Boolean isCheck = VideoFavoriteManager.getInstance().isFavorite(mEntryVideo.id);
    checkBox.setChecked(isCheck);
    if (this.mResponseSerializable != null && this.mResponseSerializable.videos != null && this.mEntryVideo != null) {
      DisplayVideo();
    }
    UpdateVideoAdapter(currentPage, new MainActivity.UpdateVideoFinish() {
      @Override
      public void onUpdateVideoFinish() {
        isUpdatingAdapter = false;
      }
    });
  }

  /**
   * In landscape, view1 is hidden and the current video is passed as the "EntryVideo" extra to
   * FullScreenActivity; back in portrait, view1 is shown again.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.e("onConfigurationChanged", "orientation " + newConfig.orientation);
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      rootView.findViewById(R.id.view1).setVisibility(View.GONE);
      Intent intent = new Intent(mActivity, FullScreenActivity.class);
      intent.putExtra("EntryVideo", mEntryVideo);
      startActivity(intent);

    } else {
      rootView.findViewById(R.id.view1).setVisibility(View.VISIBLE);
    }
  }

  private Uri mUrl;
  private String mTitle;
  private String mDescription;
  /**
   * Builds an App Indexing view action, marked completed, whose object carries the title,
   * description and URL set in onCreate.
   */
  public Action getAction() {
    Thing object = new Thing.Builder()
            .setName(mTitle)
            .setDescription(mDescription)
            .setUrl(mUrl)
            .build();

    return new Action.Builder("http://schema.org/ViewAction")
            .setObject(object)
            .setActionStatus("http://schema.org/CompletedActionStatus")
            .build();
  }

  /**
   * Fills every detail view from mEntryVideo and loads its player, so the caller must set
   * mEntryVideo first.
   */
  public void DisplayVideo() {
    this.checkBox.setChecked(VideoFavoriteManager.getInstance().isFavorite(mEntryVideo.id));
    this.tvTitle.setText(this.mEntryVideo.title);
    this.tvDescription.setText(mEntryVideo.description);
    // Groups digits with commas, so a view count of 1234567 shows as "1,234,567 views".
    DecimalFormat decimalFormat = new DecimalFormat("#,###");
    this.tvNumberView.setText(decimalFormat.format(this.mEntryVideo.viewCount) + " views");


    // A non-empty iframe snippet is loaded as inline HTML; otherwise the embed URL is opened
    // directly.
    if (this.mEntryVideo.iframe != null && !this.mEntryVideo.iframe.isEmpty()) {
      webView.loadData(mEntryVideo.iframe, "text/html", "utf-8");
    } else {
      webView.loadUrl(mEntryVideo.embed_url);
    }
  }

  /**
   * Searches for videos related to the current video's tags in the response's category, requesting
   * LIMIT_ITEM items for the given page, and updates the list from the reply.
   */
  public void UpdateVideoAdapter(final int page, final MainActivity.UpdateVideoFinish callback) {
    AppController.getInstance().searchVideoRelated(mEntryVideo.tags, mResponseSerializable.id_category, page, AppController.LIMIT_ITEM, new ResponseSerializable.Listener() {
      @Override
      public void onResponse(ResponseSerializable rs, ResponseSerializable.ResultResponse result) {
        if (result != null && result == ResponseSerializable.ResultResponse.Success) {
          // With no adapter yet, the reply becomes the response and gets a new adapter, and the
          // callback runs here; otherwise the reply and the callback go to the adapter's
          // UpdateData.
          if (rs.result == 1 && rs.videos.size() > 0) {
            mResponseSerializable.result = 1;
            if (adapter == null) {
              mResponseSerializable = rs;
              adapter = new VideoViewAdapter(mActivity, rs);
              listView.setAdapter(adapter);
              callback.onUpdateVideoFinish();
            } else {
              adapter.UpdateData(rs, callback);
            }
            // The page counters move from currentPage, not from the page argument; loading with
            // currentPage 0 leaves lastPage 0 and currentPage 1, so the next scroll to the end
            // asks for page 1.
            lastPage = currentPage;
            currentPage += 1;
          } else {
            // An empty page steps currentPage back; after an empty page 1 it returns to 0, equal
            // to lastPage, so the scroll listener requests no more pages.
            currentPage = currentPage - 1;
            callback.onUpdateVideoFinish();
          }
        } else {
          // A failed request leaves both counters unchanged and only releases the callback.
          callback.onUpdateVideoFinish();
        }

      }
    });
  }

  @Override
  public void onPause() {
    // Pauses the WebView's extra processing before the fragment itself pauses; onResume restarts
    // it after the fragment resumes.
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

  /**
   * Loads the slide_down animation, resets it and restarts it on the view after clearing any
   * running animation; a null animation or view does nothing.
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

  FrameLayout frameLayout;

  /**
   * Same steps as slide_down, using the slide_up animation.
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


}
