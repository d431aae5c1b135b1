/*
 * Looks up each of the ten views of an AboutDialog in the given source and stores it in the
 * matching field, then clears those same fields on unbind. bind has to run before any of the
 * fields is used. Each lookup passes a text that names the field, so a required view that is
 * missing from the layout raises an error naming that field.
 */
package com.cyrorix.army;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class AboutDialog$$ViewBinder<T extends com.cyrorix.army.AboutDialog> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The layout id is tvpublisherTitle while the field is tvPublisherTitle; the quoted text names
    // the Java field, not the id.
    view = finder.findRequiredView(source, R.id.tvpublisherTitle, "field 'tvPublisherTitle'");
    // castView turns the found View into the TextView type of the field, using the same id and
    // text for its error.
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
   * Nulls every field that bind set, so the target stops holding views once unbound; a new binding
   * added to bind needs its matching line here.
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
