/*
 * Shows video categories as an expandable list. Each group is a Category, and its children are the
 * EntryVideo list stored under that category's name in mListVideo, plus one footer child at the
 * end. A footer's expand button records the group position in preferences, sets isShowViewMore and
 * calls the loadMoreVideo callback. After new data arrives through updateAdapterData and the list
 * is redrawn, that group's footer shows a "view more" link that opens Main2Activity. Video rows
 * show the entry's title, view count and date, load the thumbnail through a Picasso Target, and
 * offer a popup to favourite or share the video.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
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
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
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
import com.cyrorix.babysleep.Main2Activity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import model.Category;
import model.EntryVideo;
import model.ResponseSerializable;
import model.VideoFavoriteManager;

import util.StUtils;

public class VideoAdapter extends BaseExpandableListAdapter {

    private static final  String TAG = VideoViewAdapter.class.getSimpleName();

    private List<Category> mCategory;

    /**
     * Keyed by Category.name. The map and its lists are the objects passed in, so
     * updateAdapterData changes them in place.
     */
    private HashMap<String, List<EntryVideo>> mListVideo;

    private ImageLoader mImageLoader;

    private Resources mResources;

    private ResponseSerializable mDataVideos;

    private int HEIGHT_FRAME;

    private int HEIGHT_FRAME_ADS;

    private int WIDTH_FRAME;

    private Activity mActivity;

    private static LayoutInflater inflater = null;

    private Context mContext;

    /**
     * Becomes true on the first expand click and is not reset anywhere in this class. Together
     * with the saved GROUP_POSITION, it decides which footer shows "view more".
     */
    private boolean isShowViewMore = false;

    private  int id_category;


    TextView tvNameCategories;

    loadMoreVideo  loadMoreVideo ;

    /**
     * The adapter only calls this hook. New videos come back to it through updateAdapterData.
     */
    public abstract static class loadMoreVideo {
        public abstract void loadMoreVideo(Category category);
    }

    private Handler mHandler;

    public VideoAdapter(Activity activity, List<Category> data,HashMap<String, List<EntryVideo>> dataChild , loadMoreVideo listen) {

        mActivity = activity;

        mCategory = data;

        mListVideo = dataChild;

        loadMoreVideo = listen;

        Point SIZE_SCREEN = StUtils.getScreenSize(mActivity.getWindowManager());

        WIDTH_FRAME = SIZE_SCREEN.x;

        // Each video row gets the full screen width and 1/7.5 of the screen height, so a
        // 1920-pixel-tall screen gives rows 256 pixels high.
        HEIGHT_FRAME = (int) (SIZE_SCREEN.y / 7.5);

        HEIGHT_FRAME_ADS = SIZE_SCREEN.y / 8;


        // The decor view's handler is null while the window is not attached. The fallback new
        // Handler() binds to the calling thread's looper, so the constructor has to run on a
        // looper thread. Thumbnail bitmaps are posted through this handler.
        mHandler = mActivity.getWindow().getDecorView().getHandler();
        if (mHandler == null) mHandler = new Handler();
        mImageLoader = AppController.getInstance().getImageLoader();
        // A delay of zero makes Volley's ImageLoader deliver each response immediately instead of
        // batching them.
        mImageLoader.setBatchedResponseDelay(0);

        childInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
         // Valid only for real videos. The footer position is one past the end of the list, so
         // asking for it throws.
         return mListVideo.get(mCategory.get(groupPosition).name).get(childPosition);

    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    LayoutInflater childInflater;
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Log.e(TAG, "postion child " + childPosition);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = childInflater.inflate(R.layout.item_video_child, null);
            holder = new ViewHolder(convertView, WIDTH_FRAME, HEIGHT_FRAME);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last child of every group is the footer, one past the category's final video.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            holder.frameLayoutFooter.setVisibility(View.VISIBLE);
            holder.linearLayoutItemVideo.setVisibility(View.GONE);
            // The saved position defaults to -1, which matches no group. If expand was clicked on
            // group 3, then after the next redraw only group 3's footer shows "view more", and
            // every other footer still shows the expand button.
            if (isShowViewMore == true && groupPosition == StUtils.getInt(mActivity, "GROUP_POSITION", -1)) {
                holder.tvViewMore.setVisibility(View.VISIBLE);
                holder.btnExpand.setVisibility(View.GONE);
            } else {
                holder.tvViewMore.setVisibility(View.GONE);
                holder.btnExpand.setVisibility(View.VISIBLE);
            }
            // Listeners are reattached on every bind, so a recycled footer captures the
            // groupPosition it currently shows.
            holder.btnExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StUtils.saveInt(mActivity, "GROUP_POSITION", groupPosition);
                    loadMoreVideo.loadMoreVideo(getGroup(groupPosition));
                    isShowViewMore = true;
                }
            });
            holder.tvViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Category category = getGroup(groupPosition);
                    // Main2Activity receives the category id, the category name and a type of 0.
                    Intent intent = new Intent(mActivity, Main2Activity.class);
                    intent.putExtra("id_category", category.id);
                    intent.putExtra("type", 0);
                    intent.putExtra("name_category", category.name);
                    mActivity.startActivity(intent);
                }
            });
        } else {
            holder.frameLayoutFooter.setVisibility(View.GONE);
            holder.linearLayoutItemVideo.setVisibility(View.VISIBLE);


            String categoryName = mCategory.get(groupPosition).name;
            List<EntryVideo> videoFollowCategory = mListVideo.get(categoryName);
            final EntryVideo mEntryVideo = videoFollowCategory.get(childPosition);
            // The reformatted date is written back into the entry itself. On a later bind the
            // string no longer matches the input pattern, the parse throws, and the catch leaves
            // the stored text unchanged.
            if (mEntryVideo.channel.contains("youtube")) {
                try {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                    Date date = inputFormat.parse(mEntryVideo.publishedAt);
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                    mEntryVideo.publishedAt = outputFormat.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else if(mEntryVideo.channel.contains("vimeo")){

            }

            holder.tvCountView.setText(StUtils.parseNumberToString(mEntryVideo.viewCount) + " views");
            holder.tvPublishAt.setText(mEntryVideo.publishedAt);
            holder.tvTitle.setText(mEntryVideo.title);
            // A recycled row drops its earlier load and thumbnail first. An empty URL starts no load.
            if (holder.image.getTag() instanceof Target) Picasso.with(mActivity).cancelRequest((Target) holder.image.getTag());
            // The tag holds the current Target. That keeps a strong reference to it while Picasso
            // loads, and lets the callback check whether the row still belongs to it.
            holder.image.setTag(null);
            holder.image.setBackgroundResource(R.drawable.video_ic_background);
            if (!mEntryVideo.full_image_url.isEmpty()) {
                Target target = new Target() {

                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        final Target self = this;
                        mHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                // Skipped when the row was bound to another video meanwhile.
                                if (holder.image.getTag() == self) holder.image.setBackground(new BitmapDrawable(mResources, bitmap));

                            }
                        });
                    }

                    // When loading fails, the default background set just above stays in place.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                };
                holder.image.setTag(target);
                Picasso.with(mActivity).load(mEntryVideo.full_image_url).into(target);
            }

            // A new popup and its list are built on every click.
            holder.btnPopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                try {
                    String[] menus = new String[]{"Favorite","Share"};
                    final ListView listView = new ListView(mActivity);
                    listView.setPadding(0,10,10,0);
                    // These list and window sizes are fixed pixel values and are not scaled for
                    // screen density.
                    final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(400, 300);
                    listView.setLayoutParams(layoutParams);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,
                            android.R.layout.simple_list_item_1, menus);
                    listView.setAdapter(adapter);

                    listView.setBackgroundColor(mActivity.getResources().getColor(R.color.FFFFFF));

                    final PopupWindow popupWindow = new PopupWindow(listView, 450, 300, true);
                    popupWindow.setOutsideTouchable(true); // sets popup window to close when touched outside of it
                    popupWindow.setFocusable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    popupWindow.showAsDropDown(holder.btnPopup); // displays popup window under the button btnPopUp
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions follow the menus array: 0 is Favorite and any other is
                            // Share. Favorite fetches the entry again, stamps it with the group's
                            // category id and the favourite flag, hands it to VideoFavoriteManager
                            // and raises the shared StUtils.isOnFavoriteClick flag.
                            if (position==0){
                                final EntryVideo mEntryVideo = (EntryVideo) VideoAdapter.this.getChild(groupPosition,childPosition);
                                id_category = VideoAdapter.this.getGroup(groupPosition).id;
                                mEntryVideo.id_category = id_category;
                                mEntryVideo.isFavotited = true;
                                VideoFavoriteManager.getInstance().addVideo(mEntryVideo);
                                StUtils.isOnFavoriteClick = true;
                                Log.e(TAG,""+mEntryVideo.isFavotited+mEntryVideo.id);
                                popupWindow.dismiss();
                            }else {
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                EntryVideo mEntryVideo = (EntryVideo) VideoAdapter.this.getChild(groupPosition,childPosition);
                                String shareBody ="Check out this video : http://share.example/listvideo/yo/" + mEntryVideo.video_alias;
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                // The chooser is started with request code 1, so the activity's
                                // onActivityResult receives 1 for it.
                                mActivity.startActivityForResult(Intent.createChooser(sharingIntent, "Share"),1);
                                Log.e(TAG,shareBody);
                                popupWindow.dismiss();
                            }


                        }

                    });
                }catch (Exception e){
                    // Any exception while building or showing the popup is logged, and no popup
                    // appears.
                    Log.e(TAG,e.toString());
                }
                }
            });



        }

        return convertView;

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Category category = mCategory.get(groupPosition);
        // A null category counts as an empty group. A category whose name has no list in
        // mListVideo throws instead. One more child than videos holds the footer.
        return category == null ? 0 : mListVideo.get(category.name).size() + 1;
    }

    @Override
    public Category getGroup(int groupPosition) {
        // Throws for positions outside the list, as does every other lookup by group position.
        return mCategory.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mCategory.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    LayoutInflater groupInflater;
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Category category  = mCategory.get(groupPosition);
        if (convertView == null) {
            groupInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = groupInflater.inflate(R.layout.item_video_group, null);
        }

        // The field is overwritten on each group bind, so afterwards it refers to the title view
        // of the last group drawn.
        tvNameCategories = convertView.findViewById(R.id.tvNameCategories);
        tvNameCategories.setText(category.name);
        tvNameCategories.setTypeface(AppController.getInstance().loadFontArial());
        AppController.getInstance().loadFont();
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The footer is never selectable. A group with 4 videos has 5 children, positions 0 to 3
        // are selectable and position 4 is not.
        return childPosition < getChildrenCount(groupPosition) - 1;
    }

    /**
     * With no map yet, a new map is created holding only this category. Otherwise new items are
     * appended to the existing list, but a list of 4 or fewer is cleared first: 4 old plus 10 new
     * gives 10, while 6 old plus 10 new gives 16. A name with no list in the map throws a
     * NullPointerException.
     */
    public void updateAdapterData(String name_category,List<EntryVideo> list){
        if(mListVideo==null){
            mListVideo = new HashMap<>();
            mListVideo.put(name_category,list);
        }else {
            List<EntryVideo> listVideo = mListVideo.get(name_category);
            if(listVideo.size() <=4){
                listVideo.clear();
            }
            listVideo.addAll(list);
        }

        // The redraw this triggers is when footers reread isShowViewMore and the saved group
        // position.
        notifyDataSetChanged();
    }

    /**
     * Holds one child row's views. The constructor binds the annotated fields, sizes the video row
     * to the adapter's frame width and height, and applies the app font to its four text views.
     */
    static class ViewHolder {
        @Bind(R.id.imgThumbnailVideo)
        ImageView image;
        @Bind(R.id.tvTitleVideoView)
        TextView tvTitle;
        @Bind(R.id.btnPopupMenu)
        ImageButton btnPopup;
        @Bind(R.id.tvViewCount)
        TextView tvCountView;
        @Bind(R.id.tvpublishedAt)
        TextView tvPublishAt;
        @Bind(R.id.frameLayoutItemVideo)
        LinearLayout linearLayoutItemVideo;
        @Bind(R.id.child_footer_video)
        FrameLayout frameLayoutFooter;
        @Bind(R.id.btnExpands)
        ImageButton btnExpand;
        @Bind(R.id.tvViewMore)
        TextView tvViewMore;

        public ViewHolder(View itemView, int width, int height) {
            ButterKnife.bind(this, itemView);
            linearLayoutItemVideo.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            tvViewMore.setTypeface(AppController.getInstance().loadFont());
            tvCountView.setTypeface(AppController.getInstance().loadFont());
            tvPublishAt.setTypeface(AppController.getInstance().loadFont());
            tvTitle.setTypeface(AppController.getInstance().loadFont());
        }

    }





}
