/*
 * Binds the three TextViews with ids tvSetting, textViewRemoveAds and textViewLanguage into
 * SettingVideo's fields, and unbind sets those fields back to null.
 */
package com.cyrorix.babysleep;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SettingVideo$$ViewBinder<T extends com.cyrorix.babysleep.SettingVideo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails and names the quoted field if the id is absent from the source view.
    view = finder.findRequiredView(source, R.id.tvSetting, "field 'tvSetting'");
    target.tvSetting = finder.castView(view, R.id.tvSetting, "field 'tvSetting'");
    view = finder.findRequiredView(source, R.id.textViewRemoveAds, "field 'tvRemoveAds'");
    target.tvRemoveAds = finder.castView(view, R.id.textViewRemoveAds, "field 'tvRemoveAds'");
    view = finder.findRequiredView(source, R.id.textViewLanguage, "field 'tvViewLanguage'");
    target.tvViewLanguage = finder.castView(view, R.id.textViewLanguage, "field 'tvViewLanguage'");
  }

  @Override public void unbind(T target) {
    target.tvSetting = null;
    target.tvRemoveAds = null;
    target.tvViewLanguage = null;
  }
}
