/*
 * Copies the ten TextViews of the about screen out of a view hierarchy into the fields of an
 * AboutDialog, and clears them again. bind is called with a Finder and a source, which is the
 * activity when AboutDialog.onCreate calls ButterKnife.bind. For each field, bind looks the view
 * up by resource id and then casts it to the field's declared type. unbind sets the same fields
 * back to null. Because the fields are assigned directly, they must stay non-private and this
 * class must stay in AboutDialog's package.
 */
package com.cyrorix.babysleep;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AboutDialog$$ViewBinder<T extends AboutDialog> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout lacks this id, so a
    // view renamed or removed from the layout breaks binding at start-up instead of leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.tvpublisherTitle, "field 'tvPublisherTitle'");
    target.tvPublisherTitle = finder.castView(view, R.id.tvpublisherTitle, "field 'tvPublisherTitle'");
    view = finder.findRequiredView(source, R.id.tvpublisher, "field 'tvPublisher'");
    target.tvPublisher = finder.castView(view, R.id.tvpublisher, "field 'tvPublisher'");
    view = finder.findRequiredView(source, R.id.tvWebsiteTitle, "field 'tvWebsiteTitle'");
    target.tvWebsiteTitle = finder.castView(view, R.id.tvWebsiteTitle, "field 'tvWebsiteTitle'");
    view = finder.findRequiredView(source, R.id.tvWebsite, "field 'tvWebsite'");
    target.tvWebsite = finder.castView(view, R.id.tvWebsite, "field 'tvWebsite'");
    view = finder.findRequiredView(source, R.id.tvContactTitle, "field 'tvContactTitle'");
    target.tvContactTitle = finder.castView(view, R.id.tvContactTitle, "field 'tvContactTitle'");
    view = finder.findRequiredView(source, R.id.tvContact, "field 'tvContact'");
    target.tvContact = finder.castView(view, R.id.tvContact, "field 'tvContact'");
    view = finder.findRequiredView(source, R.id.tvRateApp, "field 'tvRateApp'");
    target.tvRateApp = finder.castView(view, R.id.tvRateApp, "field 'tvRateApp'");
    view = finder.findRequiredView(source, R.id.tvAppVersion, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tvAppVersion, "field 'tvAppVersion'");
    view = finder.findRequiredView(source, R.id.tvAppVersionTitle, "field 'tvAppVersionTitle'");
    target.tvAppVersionTitle = finder.castView(view, R.id.tvAppVersionTitle, "field 'tvAppVersionTitle'");
    view = finder.findRequiredView(source, R.id.tvAbout, "field 'tvAbout'");
    target.tvAbout = finder.castView(view, R.id.tvAbout, "field 'tvAbout'");
  }

  /**
   * Drops the view references so the target no longer holds the inflated views once it is unbound.
   */
  @Override public void unbind(T target) {
    target.tvPublisherTitle = null;
    target.tvPublisher = null;
    target.tvWebsiteTitle = null;
    target.tvWebsite = null;
    target.tvContactTitle = null;
    target.tvContact = null;
    target.tvRateApp = null;
    target.tvAppVersion = null;
    target.tvAppVersionTitle = null;
    target.tvAbout = null;
  }
}
