/*
 * Lists videos one per full-width row, each showing a thumbnail, title, formatted view count and
 * publish date, plus a popup button offering Favorite and Share. getView recycles rows through
 * ViewHolder and rewrites the date for YouTube entries. It loads the thumbnail with Picasso into a
 * Target held in the image view's tag, and that Target posts the bitmap through mHandler. The
 * popup's Favorite adds the row's video to VideoFavoriteManager, and Share opens a plain-text
 * share chooser. UpdateData appends the incoming videos, redraws, then calls the caller's finish
 * callback.
 */
package adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.cyrorix.army.R;
import com.cyrorix.babysleep.AppController;
import com.cyrorix.babysleep.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;

import model.EntryVideo;
import model.ResponseSerializable;
import model.VideoFavoriteManager;

import util.StUtils;

/**
 * Adapter that lists videos with their title, view count and publish date.
 */
public class VideoViewAdapter extends BaseAdapter{
	private static final String TAG = VideoViewAdapter.class.getSimpleName();
	
	private Activity mActivity;
	private Resources mResources;
	private ResponseSerializable mDataVideos;
	private LayoutInflater inflater = null;
	
	private ImageLoader mImageLoader;
	
	/**
	 * Row size in pixels: the full screen width and one eighth of the screen height.
	 */
	private int WIDTH_FRAME, HEIGHT_FRAME;
	private float FONT_SIZE;
	
	/**
	 * Use this Handler to run a runnable in the UI thread.
	 */
	private Handler mHandler;
	
	public VideoViewAdapter(Activity a, ResponseSerializable rs) {
		mActivity = a;
		mResources = mActivity.getResources();
		inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		mDataVideos = rs;
		
		mImageLoader = AppController.getInstance().getImageLoader();
		mImageLoader.setBatchedResponseDelay(0);
		
		// A view's handler is null until the view is attached to a window, so the fallback is a
		// Handler on the looper of the thread running this constructor.
		mHandler = a.getWindow().getDecorView().getHandler();
		if(mHandler == null)
			mHandler = new Handler();
		Point SIZE_SCREEN = StUtils.getScreenSize(mActivity.getWindowManager());
		
		// Only the font size depends on the device. For a 1080x1920 screen, each row is 1080 x 240.
		if(mResources.getBoolean(R.bool.isTablet))
			FONT_SIZE = StUtils.dpToPx(12, mResources);
		else
			FONT_SIZE = StUtils.dpToPx(5, mResources);
		WIDTH_FRAME = SIZE_SCREEN.x;
		HEIGHT_FRAME = SIZE_SCREEN.y/8;
	}
	
	@Override
	public int getCount() {
		return mDataVideos.videos.size();
	}

	@Override
	public EntryVideo getItem(int position) {
		return mDataVideos.videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		if (convertView == null) {
			// The row is inflated against parent without attaching it, so the list itself adds the
			// row.
			convertView = inflater.inflate(R.layout.item_video_view, parent,
					false);
			
			holder = new ViewHolder(convertView,WIDTH_FRAME,HEIGHT_FRAME);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitleVideo = convertView.findViewById(R.id.tvTitleVideoView);
		holder.tvViewCount = convertView.findViewById(R.id.tvViewCount);
		holder.tvPublishAt = convertView.findViewById(R.id.tvpublishedAt);

		EntryVideo video = mDataVideos.videos.get(position);
		// publishAt starts as the raw string and stays that way for any non-YouTube channel or
		// when parsing fails; channel must be non-null.
		String publishAt = video.publishedAt;

		if(video.channel.contains("youtube")){
			try {
				// Because 'Z' is quoted as a literal, parsing and formatting both use the default
				// time zone, so the shown day is the string's own date part. An input without
				// milliseconds fails to parse.
				SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				Date date = inputFormat.parse(publishAt);
				SimpleDateFormat outputFormat =
						new SimpleDateFormat("dd-MM-yyyy");
				publishAt = outputFormat.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(video.channel.contains("vimeo")){
		}
		holder.tvPublishAt.setText(publishAt);
		// The count text is StUtils.parseNumberToString's output followed by " views".
		holder.tvViewCount.setText(StUtils.parseNumberToString(mDataVideos.videos.get(position).viewCount) + " views");
		holder.tvTitleVideo.setText(mDataVideos.videos.get(position).title);

		final ImageButton btnPopup = convertView.findViewById(R.id.btnPopupMenu);

		// A recycled row drops its earlier load and thumbnail first.
		if (holder.imageView.getTag() instanceof Target) Picasso.with(mActivity).cancelRequest((Target) holder.imageView.getTag());
		holder.imageView.setTag(null);
		holder.imageView.setBackgroundResource(R.drawable.video_ic_background);
		if (!video.full_image_url.isEmpty()) {
			Target target = new Target(){
				@Override
				public void onBitmapLoaded(
						final Bitmap bitmap,
						Picasso.LoadedFrom from) {
					// The bitmap is applied through mHandler, so the change runs on that handler's
					// looper, unless the row was bound to another video meanwhile.
					final Target self = this;
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							if (holder.imageView.getTag() == self) holder.imageView.setBackground(new BitmapDrawable(
									mResources, bitmap));
						}
					});
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			holder.imageView.setTag(target);
			Picasso.with(mActivity).load(video.full_image_url).into(target);
		}
		// A new listener is set on every bind, so a recycled button acts on the position of the
		// video it now shows.
		btnPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Initialize a new instance of popup window
					// Order matters: item 0 is handled as Favorite, and any other item as Share.
					String[] menus = new String[] {
							"Favorite", "Share"};
					// A fresh list and popup are built on each click: a 400x300 px list inside a
					// 450x300 px popup.
					ListView listView = new ListView(mActivity);
					listView.setPadding(0, 10, 10, 0);
					AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(400, 300);
					listView.setLayoutParams(layoutParams);
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(
							mActivity, android.R.layout.simple_list_item_1,
							menus);
					listView.setAdapter(adapter);
					listView.setBackgroundColor(mActivity.getResources().getColor(R.color.FFFFFF));
					// The popup takes focus and accepts touches outside its bounds, and
					// showAsDropDown anchors it under the button.
					final PopupWindow popupWindow = new PopupWindow(listView, 450, 300, true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setFocusable(true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					
					// Show the popup window below the menu button
					popupWindow.showAsDropDown(btnPopup);	
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int item, long id) {
							if (item == 0) {
								// Favorite sets the video's id_category to
								// MainActivity.idCategories before handing the video to
								// VideoFavoriteManager, then marks it favorited and sets
								// StUtils.isOnFavoriteClick.
								EntryVideo mEntryVideo = getItem(position);
								mEntryVideo.id_category = MainActivity.idCategories;
								VideoFavoriteManager.getInstance().addVideo(
										mEntryVideo);
								mEntryVideo.isFavotited = true;
								StUtils.isOnFavoriteClick = true;
								Log.e(TAG, "" + mEntryVideo.isFavotited + mEntryVideo.id);
								popupWindow.dismiss();
							} else {
								Intent sharingIntent = new Intent(
										Intent.ACTION_SEND);
								sharingIntent.setType("text/plain");
								EntryVideo mEntryVideo = getItem(position);
								// Any item other than 0 shares a text line built from the video's
								// video_alias.
								String shareBody = "Check out this video : http://share.example/listvideo/yo/"
										+ mEntryVideo.video_alias;
								sharingIntent.putExtra(
										android.content.Intent.EXTRA_SUBJECT,
										"Video");
								sharingIntent.putExtra(
										android.content.Intent.EXTRA_TEXT,
										shareBody);
								// The chooser starts with request code 1, so the activity's
								// onActivityResult receives that code.
								mActivity.startActivityForResult(Intent
										.createChooser(sharingIntent, "Share"),
										1);
								popupWindow.dismiss();
							}
						}
					});
				} catch (Exception e) {
					// Any exception while building the popup is logged, and the click does nothing
					// further.
					Log.e(TAG, e.toString());
				}
			}
		});
		return convertView;
	}

	/**
	 * Appends every incoming video with no duplicate check, so passing the same page twice shows
	 * those rows twice.
	 */
	public void UpdateData(ResponseSerializable videos,
			MainActivity.UpdateVideoFinish updateAdapter) {
		mDataVideos.videos.addAll(videos.videos);
		notifyDataSetChanged();

		// Inform MainActivity That UpdateAdapter's Task Is Finished
		updateAdapter.onUpdateVideoFinish();
	}
	/**
	 * The class is inner rather than static because its constructor sizes the row container from
	 * the enclosing adapter's WIDTH_FRAME and HEIGHT_FRAME, which the adapter constructor sets
	 * before any row exists.
	 */
	public class ViewHolder {
		@Bind(R.id.imgThumbnailVideo) ImageView imageView;
		@Bind(R.id.tvTitleVideoView) TextView tvTitleVideo;
		@Bind(R.id.tvViewCount) TextView tvViewCount;
		@Bind(R.id.tvpublishedAt) TextView tvPublishAt;
		@Bind(R.id.frameLayoutItemVideoview) LinearLayout layoutItemVideoView;
		
		public ViewHolder(View convertView,int width, int height) {
			if(convertView != null)
				ButterKnife.bind(this, convertView);
			// The fields are used right after binding, so a row view must be passed in.
			ViewGroup.LayoutParams lp = layoutItemVideoView.getLayoutParams();
			lp.height =  HEIGHT_FRAME;
			lp.width = WIDTH_FRAME;
			
			layoutItemVideoView.setLayoutParams(lp);
			
			layoutItemVideoView.setPadding(0, 5, 0, 5);

			// The count and date use loadFont and the title uses loadFontArial, each set once per
			// row view.
			tvViewCount.setTypeface(AppController.getInstance().loadFont());
			tvPublishAt.setTypeface(AppController.getInstance().loadFont());
			tvTitleVideo.setTypeface(AppController.getInstance().loadFontArial());
		}
	}
}
