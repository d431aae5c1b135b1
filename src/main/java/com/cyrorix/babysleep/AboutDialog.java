/*
 * Shows an about screen: after the layout is inflated and the TextViews are bound, every text gets
 * the app-wide font, the installed version name is filled in, and a rating bar restores the last
 * saved rating. A new rating is saved, and at 4 stars or more it opens the app's store page. Lower
 * ratings get a thank-you alert from showDialogOkButton. Tapping the top layout closes the
 * activity.
 */
package com.cyrorix.babysleep;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import util.StUtils;

public class AboutDialog extends AppCompatActivity {
    @Bind(R.id.tvpublisherTitle)
    TextView tvPublisherTitle;
    @Bind(R.id.tvpublisher)
    TextView tvPublisher;
    @Bind(R.id.tvWebsiteTitle)
    TextView tvWebsiteTitle;
    @Bind(R.id.tvWebsite)
    TextView tvWebsite;
    @Bind(R.id.tvContactTitle)
    TextView tvContactTitle;
    @Bind(R.id.tvContact)
    TextView tvContact;
    @Bind(R.id.tvRateApp)
    TextView tvRateApp;
    @Bind(R.id.tvAppVersion)
    TextView tvAppVersion;
    @Bind(R.id.tvAppVersionTitle)
    TextView tvAppVersionTitle;
    @Bind(R.id.tvAbout)
    TextView tvAbout;



    /**
     * showDialogOkButton creates and shows its alert only while this is false.
     */
    boolean isDestroy;
    private ImageButton btnBack;
    private Activity mActivity;
    /**
     * Request code passed with both store intents started from the rating listener.
     */
    private static final int REQUEST_RATE = 101;
    private LinearLayout layoutTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_dialog);
        // Must run after setContentView so the annotated fields can be found in the inflated
        // layout; the setFontTv calls below need them to be non-null.
        ButterKnife.bind(this);
        mActivity = this;

        setFontTv(tvAppVersion);
        setFontTv(tvAppVersionTitle);
        setFontTv(tvContact);
        setFontTv(tvContactTitle);
        setFontTv(tvWebsite);
        setFontTv(tvPublisherTitle);
        setFontTv(tvWebsiteTitle);
        setFontTv(tvPublisher);
        setFontTv(tvRateApp);
        setFontTv(tvAbout);


        btnBack = findViewById(R.id.video_about_dialog_btn_back);
        layoutTop = findViewById(R.id.layoutBack);
        final RatingBar ratingBar = findViewById(R.id.btnRating);
        // The saved rating, default 0, is applied before the listener is attached, so restoring it
        // neither opens the store nor shows the thank-you alert.
        ratingBar.setRating(StUtils.getFloat(this, getString(R.string.rate), 0));

        final Drawable progress = ratingBar.getProgressDrawable();
        DrawableCompat.setTint(progress,getResources().getColor(R.color.c757575));



        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Example: 4.0 or 4.5 opens the store and 3.5 shows the alert; in every case the
                // rating is then saved under the key from the string resource rate.
                if (rating >= 4) {
                    final String appPackageName = getPackageName();
                    try {
                        // Tries the store app first through the market scheme; if no activity
                        // handles that intent, the same package id is opened as the web store
                        // page.
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), REQUEST_RATE);
                    } catch (ActivityNotFoundException anfe) {
                        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), REQUEST_RATE);
                    }
                } else {
                    showDialogOkButton(mActivity, getString(R.string.rating_title), getString(R.string.thankyourating));
                }
                StUtils.saveFloat(getBaseContext(), getString(R.string.rate), rating);
            }
        });

        // NameNotFoundException is not expected for the app's own package; if it does occur, the
        // version TextView keeps whatever the layout gave it.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvAppVersion.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // version label is left unset
        }


        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutDialog.this.finish();
            }
        });

    }

    /**
     * Builds an alert with OK and Cancel. OK dismisses the dialog and then forwards the click to
     * clickEvent if one was given; Cancel only dismisses.
     */
    public void showDialogOkButton(Context context, String title, String msg, final DialogInterface.OnClickListener clickEvent) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (clickEvent != null) {
                            clickEvent.onClick(dialog, which);
                        }
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if (!isDestroy) {
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Form with no OK callback, as used for the low-rating thank-you message.
     */
    public void showDialogOkButton(Context context, String title, String msg) {
        showDialogOkButton(context, title, msg, null);
    }


    /**
     * Applies the typeface from AppController.loadFont; tv must be non-null, so this is called
     * only after binding.
     */
    public void setFontTv(TextView tv) {
        tv.setTypeface(AppController.getInstance().loadFont());
    }

}
