/*
 * Shows the videos of one category, each row being a thumbnail half the screen wide with a
 * one-line title strip along its bottom. getView inflates or recycles a row, then sets the title
 * and loads the thumbnail through Picasso into a Target kept in the image view's tag. The shown
 * list lives in mDataVideos.videos. UpdateData and updateFavorite change that list in place, and
 * each filter pass swaps in another list. The first filter pass copies the full list into
 * mOriginalValues and every later pass searches that copy, so UpdateData also appends new videos
 * there.
 */
package adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.cyrorix.army.R;
import com.cyrorix.babysleep.AppController;
import com.cyrorix.babysleep.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import model.EntryVideo;
import model.ResponseSerializable;

import util.StUtils;

/**
 * Adapter that displays all videos in a category.
 */
public class VideoCategoryAdapter extends BaseAdapter implements Filterable {
	private static final String TAG = VideoAdapter.class.getSimpleName();
	
	private Resources mResources;
	private ResponseSerializable mDataVideos;
	private Activity mActivity;
	private LayoutInflater inflater = null;
	private ImageLoader mImageLoader;
	
	/**
	 * Row size in pixels, set by the constructor: on a 1080x1920 screen the width is 1080/2 = 540
	 * and the height is (int)(1920/5.5) = 349.
	 */
	private int WIDTH_FRAME, HEIGHT_FRAME;
	private Handler mHandler;
	public  VideoCategoryAdapter(Activity a, ResponseSerializable rs) {
		mActivity = a;
		mResources = mActivity.getResources();
		// The adapter keeps rs itself rather than a copy, so UpdateData and updateFavorite edit
		// the caller's list.
		inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);			mDataVideos = rs;
		mImageLoader = AppController.getInstance().getImageLoader();
		mImageLoader.setBatchedResponseDelay(0);
		Point SIZE_SCREEN = StUtils.getScreenSize(mActivity.getWindowManager());
		WIDTH_FRAME = SIZE_SCREEN.x/2;
		HEIGHT_FRAME = (int)(SIZE_SCREEN.y/5.5);
		
		mHandler = a.getWindow().getDecorView().getHandler();
		if(mHandler == null)
			mHandler = new Handler();
	}

	@Override
	public int getCount() {
		// Reads whichever list is current, so after a filter pass this is the number of matching
		// rows.
		return mDataVideos.videos.size();
	}

	@Override
	public EntryVideo getItem(int position) {
		return mDataVideos.videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so the same id names a different video once a filter pass
		// changes the rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// The row is inflated without a parent; ViewHolder then sets explicit sizes on the row
			// frame.
			convertView = inflater.inflate(R.layout.item_video,
					null);
			
			holder = new ViewHolder(convertView, WIDTH_FRAME,HEIGHT_FRAME);			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The font is applied on every bind, including recycled rows.
		holder.tvTitle.setTypeface(AppController.getInstance().loadFont());
		holder.tvTitle.setText(mDataVideos.videos.get(position).title);
		// full_image_url must be non-null here. A recycled row drops its earlier load and thumbnail
		// first; when the url is empty, no load starts and the placeholder stays.
		if (holder.image.getTag() instanceof Target) Picasso.with(mActivity).cancelRequest((Target) holder.image.getTag());
		holder.image.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.video_ic_background));
		if(!mDataVideos.videos.get(position).full_image_url.isEmpty()){
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// Picasso calls the Target on the main thread, so the background is set
					// directly here.
					holder.image.setBackground(new BitmapDrawable(mResources, bitmap));
				}

		        // On failure, the placeholder set before the load stays.
		        public void onBitmapFailed(Drawable errorDrawable) {
		        }

		        public void onPrepareLoad(Drawable placeHolderDrawable) {

					holder.image.setBackground(ContextCompat.getDrawable(mActivity,R.drawable.video_ic_background));

		        }
			};
			// Picasso holds a Target weakly, so the view's tag keeps it until the load ends.
			holder.image.setTag(target);
			Picasso.with(mActivity).load(mDataVideos.videos.get(position).full_image_url).into(target);
		}
		else{
			Log.e(TAG, "No thmbnail url");
		}
		return convertView;
	}

	/**
	 * Appends only those incoming videos not already shown, as judged by removeAll with
	 * EntryVideo.equals, then redraws and reports to the caller. Example: current [A, B] and
	 * incoming [B, C] give [A, B, C].
	 */
	public void UpdateData(ResponseSerializable videos, MainActivity.UpdateVideoFinish updateAdapter) {
		Collection<EntryVideo> parent = new ArrayList<EntryVideo>(
				mDataVideos.videos);
		Collection<EntryVideo> children = new ArrayList<EntryVideo>(videos.videos);
		children.removeAll(parent);
		mDataVideos.videos.addAll(children);
		// After an empty-constraint pass, mOriginalValues is the very list the rows show, so
		// adding to it again would add each new video twice; the identity check avoids that.
		if (mOriginalValues != null && mOriginalValues != mDataVideos.videos) mOriginalValues.addAll(children);
		notifyDataSetChanged();
		updateAdapter.onUpdateVideoFinish();
	}
	
	/**
	 * Replaces the shown rows in place; videos.videos must be a different list object, because
	 * clear runs first and would empty it too.
	 */
	public void updateFavorite(ResponseSerializable videos) {
		mDataVideos.videos.clear();
		mDataVideos.videos.addAll(videos.videos);
        notifyDataSetChanged();
	}

	/**
	 * Captured once, on the first filter pass. Videos that UpdateData appends later are added to it
	 * too.
	 */
	private ArrayList<EntryVideo> mOriginalValues; // Values before filtering

	/**
	 * Each call builds a new Filter, and all of them share mOriginalValues through the adapter.
	 */
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The shown list becomes either mOriginalValues itself, for an empty constraint,
				// or a fresh ArrayList of matches.
				mDataVideos.videos = (ArrayList<EntryVideo>) results.values; // has
																// the
																// filtered
																// values
				notifyDataSetChanged(); // notifies the data with new filtered
										// values
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Runs on the Filter's worker thread. It only creates mOriginalValues on the first
				// pass and reads it afterwards; publishResults then applies the result on the UI
				// thread.
				FilterResults results = new FilterResults(); // Holds the results
																// of a filtering
																// operation in
																// values
				List<EntryVideo> FilteredArrList = new ArrayList<EntryVideo>();

				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<EntryVideo>(mDataVideos.videos); // saves
																		// the
																		// original
																		// data
																		// in
																		// mOriginalValues
				}

				/********
				 * 
				 * If constraint(CharSequence that is received) is null returns
				 * the mOriginalValues(Original) values else does the Filtering
				 * and returns FilteredArrList(Filtered)
				 * 
				 ********/
				if (constraint == null || constraint.length() == 0) {

					// set the Original result to return
					results.count = mOriginalValues.size();
					results.values = mOriginalValues;
				} else {
					// Matching is a case-insensitive substring test on each video's toString. For
					// example, the constraint "Rain" becomes "rain" and keeps a video whose
					// toString lowercases to "night rain".
					constraint = constraint.toString().toLowerCase();
					for (int i = 0; i < mOriginalValues.size(); i++) {
						EntryVideo data = mOriginalValues.get(i);
						if (data.toString().toLowerCase()
								.contains(constraint.toString())) {
							FilteredArrList.add(data);
						}
					}
					// set the Filtered result to return
					results.count = FilteredArrList.size();
					results.values = FilteredArrList;
				}
				return results;
			}
		};
		return filter;
	}
	/**
	 * Binds the two row views, then sizes the row. The frame gets the width and height passed in,
	 * and the bottom-centred title strip gets one fifth of that height, for example 349/5 = 69 px.
	 */
	static class ViewHolder{

		@Bind(R.id.imgThumbnailVideo) ImageView image;
		@Bind(R.id.tvTitleVideo) TextView tvTitle;
		public ViewHolder(View convertView,int width, int height)
		{
			ButterKnife.bind(this, convertView);
			FrameLayout frameLayout = convertView.findViewById(R.id.frameLayoutItemVideo);
			frameLayout.setPadding(8, 4, 8, 8);
			frameLayout.setLayoutParams(new AbsListView.LayoutParams(width, height));
			
			View linearLayout = convertView.findViewById(R.id.linearLayoutItemVideo);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height/5);
			layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			linearLayout.setLayoutParams(layoutParams);
			
			// The title view is given the same LayoutParams object, so it takes the strip's height
			// and gravity too.
			tvTitle.setLayoutParams(layoutParams);
			tvTitle.setLines(1);
			// Padding is in raw pixels and setTextSize uses sp, so neither follows the computed
			// row size.
			tvTitle.setPadding(20, 0, 8, 0);			
			tvTitle.setTextSize(14);
		}
	}
	
}
