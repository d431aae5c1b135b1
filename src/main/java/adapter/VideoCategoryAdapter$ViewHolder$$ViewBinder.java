/*
 * Fills a VideoCategoryAdapter.ViewHolder from its row: bind finds the thumbnail and title views
 * by id and casts them into the holder's fields, and unbind sets both back to null.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyrorix.army.R;

public class VideoCategoryAdapter$ViewHolder$$ViewBinder<T extends VideoCategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>  {
      @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
        View view;
        // A missing id makes findRequiredView fail with an error naming the quoted field.
        view = finder.findRequiredView(source, R.id.imgThumbnailVideo, "field 'image'");
        target.image = finder.castView(view, R.id.imgThumbnailVideo, "field 'image'");
        view = finder.findRequiredView(source, R.id.tvTitleVideo, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tvTitleVideo, "field 'tvTitle'");
      }

      @Override public void unbind(T target) {
        target.image = null;
        target.tvTitle = null;
      }
    }
