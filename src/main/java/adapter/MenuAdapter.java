/*
 * Adapts an array of menu strings to list rows, one row per string. The constructor converts the
 * padding and icon sizes to pixels once, picking tablet or phone sizes from a boolean resource.
 * getView then styles each row from those sizes. Rows whose text contains either parent-header
 * string are disabled through isEnabled and drawn as headers, with no icon, wider padding and a
 * solid background colour. Some rows get an arrow or are collapsed, depending on their text and on
 * the shared StUtils.numberItemCategories.
 */
package adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorix.army.R;
import com.cyrorix.babysleep.AppController;
import com.squareup.picasso.Picasso;

import util.StUtils;

public class MenuAdapter extends BaseAdapter {

    private final static String TAG =MenuAdapter.class.getSimpleName();

    private final LayoutInflater inflater;

    private final  int SIZE_TABLET = 56;

    private final  int TEXT_SIZE_TABLET = 20;

    private final  int SIZE_PHONE = 45;

    private final  int TEXT_SIZE_PHONE = 7;

    private int PADDING_TEXT_DEFAULT_TOP = 8;

    private int PADDING_TEXT_CUSTOM_LEFT = 12;

    private int PADDING_TEXT_CUSTOM_TOP = 6;

    private final int SIZE_BITMAP;

    private final int SIZE_TEXT;

    private Resources mResources;

    Context mContext;
    String[] mStrings;

    public MenuAdapter(Context context, String[] strings) {
        mContext = context;
        mStrings = strings;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mResources = mContext.getResources();

        // The three padding fields start as dp amounts and are overwritten in place with the
        // StUtils.dpToPx results, so getView only ever sees converted values.
        PADDING_TEXT_DEFAULT_TOP = (int)StUtils.dpToPx(PADDING_TEXT_DEFAULT_TOP,mResources);
        PADDING_TEXT_CUSTOM_LEFT  = (int)StUtils.dpToPx(PADDING_TEXT_CUSTOM_LEFT , mResources);
        PADDING_TEXT_CUSTOM_TOP = (int)StUtils.dpToPx(PADDING_TEXT_CUSTOM_TOP, mResources);
        // The isTablet boolean resource picks which pair of sizes is converted.
        if (mResources.getBoolean(R.bool.isTablet)) {
            SIZE_BITMAP = (int) StUtils.dpToPx(SIZE_TABLET,mResources);
            SIZE_TEXT = (int) StUtils.dpToPx(TEXT_SIZE_TABLET,mResources);
        } else {
            SIZE_BITMAP = (int) StUtils.dpToPx(SIZE_PHONE,mResources);
            SIZE_TEXT = (int) StUtils.dpToPx(TEXT_SIZE_PHONE, mResources);
        }


    }

    @Override
    public boolean isEnabled(int position) {
        // A row is disabled when its text contains either header string. The test is a substring
        // match, and getView repeats it to style headers, so the two must change together.
        return !(mStrings[position].contains(mResources.getString(R.string.menu_parent_category)) ||
                mStrings[position].contains(mResources.getString(R.string.menu_parent_tool)));
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }

    @Override
    public String getItem(int position) {
        return mStrings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // No parent is passed, so the inflated row takes its layout params from the
            // setLayoutParams calls further down.
            convertView = inflater.inflate(R.layout.item_menu, null);
            holder = new ViewHolder();
            holder.imgIcon = convertView.findViewById(R.id.img_icon);
            holder.imgArrow = convertView.findViewById(R.id.img_icon_arrow);
            holder.tvNameMenu = convertView.findViewById(R.id.tv_title_menu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text colour, padding and background are reset on every bind, because a recycled view may
        // still carry header styling from an earlier row.
        holder.tvNameMenu.setText(mStrings[position].trim());
        holder.tvNameMenu.setTextColor(mResources.getColor(R.color.cFFFFFF));
        // The left inset of 5 is passed as pixels without conversion, unlike the top and bottom
        // padding.
        holder.tvNameMenu.setPadding(5,PADDING_TEXT_DEFAULT_TOP,0,PADDING_TEXT_DEFAULT_TOP);
        holder.tvNameMenu.setTypeface(AppController.getInstance().loadFont());
        convertView.setBackgroundResource(R.drawable.video_item_lv_select);
        int id_icon = getIdIcon(position);
        // getIdIcon returns -1 for every position, so rows take this branch. Headers drop the icon
        // entirely, while other rows keep its space as INVISIBLE, and the default drawable below
        // is still loaded into the view.
        if (id_icon < 0) {
            if (mStrings[position].contains(mResources.getString(R.string.menu_parent_category)) ||
                    mStrings[position].contains(mResources.getString(R.string.menu_parent_tool))) {
                holder.imgIcon.setVisibility(View.GONE);
                holder.tvNameMenu.setTextColor(mResources.getColor(R.color.cFFFFFF));
                holder.tvNameMenu.setPadding(PADDING_TEXT_CUSTOM_LEFT,PADDING_TEXT_CUSTOM_TOP,0,PADDING_TEXT_CUSTOM_TOP);
                convertView.setBackgroundColor(mResources.getColor(R.color.ff5722));
            } else {
                holder.imgIcon.setVisibility(View.INVISIBLE);
            }
            id_icon = R.drawable.video_ic_home_tab;
        } else {
            holder.imgIcon.setVisibility(View.VISIBLE);
        }
        // Picasso loads the drawable id as a square of SIZE_BITMAP pixels on each side, including
        // into views that are hidden.
        Picasso.with(inflater.getContext()).load(id_icon).resize(SIZE_BITMAP, SIZE_BITMAP).into(holder.imgIcon);

        // The arrow shows for rows whose text contains the setting, about-us or more-app string,
        // and is hidden on every other row so that recycled views do not keep it.
        if (mStrings[position].contains(mResources.getString(R.string.setting))
                || mStrings[position].contains(mResources.getString(R.string.menu_about_us))
                || mStrings[position].contains(mResources.getString(R.string.menu_more_app))) {
            holder.imgArrow.setVisibility(View.VISIBLE);

        } else {
            holder.imgArrow.setVisibility(View.GONE);
        }
        // When StUtils.numberItemCategories is 0, the row at position 2 is both hidden and given a
        // height of 1 px. Every other row is shown at its own height, because the view may be
        // recycled from that hidden row.
        if (StUtils.numberItemCategories == 0 && position == 2) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            convertView.setVisibility(View.GONE);
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
    /**
     * Returns -1 for any position, which getView reads as having no row-specific icon.
     */
    private int getIdIcon(int position) {

        return -1;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches the icon, arrow and title views once per inflated row and is stored as that row's
     * tag.
     */
    static class ViewHolder {
        ImageView imgIcon, imgArrow;
        TextView tvNameMenu;

    }

}
