/*
 * Fills a VideoViewAdapter.ViewHolder from its row. bind finds five views by id (the row
 * container, thumbnail, title, view count and publish date), casts each one to its field's type
 * and stores it. unbind sets all five fields back to null.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyrorix.army.R;

public class VideoViewAdapter$ViewHolder$$ViewBinder<T extends VideoViewAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>  {
      @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Lookups run in field order, and the first missing id stops binding with an error that
        // names the quoted field.
        view = finder.findRequiredView(source, R.id.frameLayoutItemVideoview, "field 'layoutItemVideoView'");
        // The container id is cast into the holder's LinearLayout field, so that view must be a
        // LinearLayout.
        target.layoutItemVideoView = finder.castView(view, R.id.frameLayoutItemVideoview, "field 'layoutItemVideoView'");
        view = finder.findRequiredView(source, R.id.imgThumbnailVideo, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.imgThumbnailVideo, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.tvTitleVideoView, "field 'tvTitleVideo'");
        target.tvTitleVideo = finder.castView(view, R.id.tvTitleVideoView, "field 'tvTitleVideo'");
        view = finder.findRequiredView(source, R.id.tvViewCount, "field 'tvViewCount'");
        target.tvViewCount = finder.castView(view, R.id.tvViewCount, "field 'tvViewCount'");
        view = finder.findRequiredView(source, R.id.tvpublishedAt, "field 'tvPublishAt'");
        target.tvPublishAt = finder.castView(view, R.id.tvpublishedAt, "field 'tvPublishAt'");
      }

      @Override public void unbind(T target) {
        target.layoutItemVideoView = null;
        target.imageView = null;
        target.tvTitleVideo = null;
        target.tvViewCount = null;
        target.tvPublishAt = null;
      }
    }
