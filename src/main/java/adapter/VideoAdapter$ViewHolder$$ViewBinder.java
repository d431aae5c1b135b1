/*
 * Fills and clears the nine view fields of a VideoAdapter.ViewHolder for ButterKnife. bind looks
 * up each view by id in the source and casts it to its field's type. unbind sets the same fields
 * back to null.
 */
package adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyrorix.army.R;

public class VideoAdapter$ViewHolder$$ViewBinder<T extends VideoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing from the inflated layout. The quoted label names
   * the field in that failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgThumbnailVideo, "field 'image'");
    target.image = finder.castView(view, R.id.imgThumbnailVideo, "field 'image'");
    view = finder.findRequiredView(source, R.id.tvTitleVideoView, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitleVideoView, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.btnPopupMenu, "field 'btnPopup'");
    target.btnPopup = finder.castView(view, R.id.btnPopupMenu, "field 'btnPopup'");
    view = finder.findRequiredView(source, R.id.tvViewCount, "field 'tvCountView'");
    target.tvCountView = finder.castView(view, R.id.tvViewCount, "field 'tvCountView'");
    view = finder.findRequiredView(source, R.id.tvpublishedAt, "field 'tvPublishAt'");
    target.tvPublishAt = finder.castView(view, R.id.tvpublishedAt, "field 'tvPublishAt'");
    // The frameLayoutItemVideo id is cast into a LinearLayout field, so the view under that id
    // must actually be a LinearLayout or the cast fails.
    view = finder.findRequiredView(source, R.id.frameLayoutItemVideo, "field 'linearLayoutItemVideo'");
    target.linearLayoutItemVideo = finder.castView(view, R.id.frameLayoutItemVideo, "field 'linearLayoutItemVideo'");
    view = finder.findRequiredView(source, R.id.child_footer_video, "field 'frameLayoutFooter'");
    target.frameLayoutFooter = finder.castView(view, R.id.child_footer_video, "field 'frameLayoutFooter'");
    view = finder.findRequiredView(source, R.id.btnExpands, "field 'btnExpand'");
    target.btnExpand = finder.castView(view, R.id.btnExpands, "field 'btnExpand'");
    view = finder.findRequiredView(source, R.id.tvViewMore, "field 'tvViewMore'");
    target.tvViewMore = finder.castView(view, R.id.tvViewMore, "field 'tvViewMore'");
  }

  /**
   * Clears each field set by bind so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.image = null;
    target.tvTitle = null;
    target.btnPopup = null;
    target.tvCountView = null;
    target.tvPublishAt = null;
    target.linearLayoutItemVideo = null;
    target.frameLayoutFooter = null;
    target.btnExpand = null;
    target.tvViewMore = null;
  }
}
