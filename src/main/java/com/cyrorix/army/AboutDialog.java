/*
 * Shows an about screen with the installed version name, a rating bar and a back area that closes
 * the screen, and applies the app's shared font to all bound text views. The rating bar starts at
 * the last saved rating. A new rating of 4 or more opens the app's store page; a lower one shows a
 * thank-you dialog. Either way the rating is saved under the rate string key. ButterKnife.bind
 * runs after setContentView and before the font calls, since those calls use the bound fields.
 */
package com.cyrorix.army;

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

public class AboutDialog extends AppCompatActivity{
	private ImageButton btnBack;
	private LinearLayout layoutTop;
	@Bind(R.id.tvpublisherTitle) TextView tvPublisherTitle;
	@Bind(R.id.tvpublisher) TextView tvPublisher;
	@Bind(R.id.tvWebsiteTitle) TextView tvWebsiteTitle;
	@Bind(R.id.tvWebsite) TextView tvWebsite;
	@Bind(R.id.tvContactTitle) TextView tvContactTitle;
	@Bind(R.id.tvContact) TextView tvContact;
	@Bind(R.id.tvRateApp) TextView tvRateApp;
	@Bind(R.id.tvAppVersion) TextView tvAppVersion;
	@Bind(R.id.tvAppVersionTitle) TextView tvAppVersionTitle;
	@Bind(R.id.tvAbout) TextView tvAbout;
	/**
	 * Request code sent with either store intent.
	 */
	private static final int REQUEST_RATE = 101;
	/**
	 * While true, showDialogOkButton builds the dialog but does not show it.
	 */
	boolean isDestroy;
	private Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_dialog);
		// Fills the @Bind fields from the layout set just above; each setFontTv call below needs
		// them non-null.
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
		RatingBar ratingBar = findViewById(R.id.btnRating);
		// Set before the listener is attached below, so showing the saved value opens neither the
		// store nor the dialog; 0.0f is used when nothing is saved yet.
		ratingBar.setRating(StUtils.getFloat(this, getString(R.string.rate), 0.0f));
		Drawable drawable = ratingBar.getProgressDrawable();
		DrawableCompat.setTint(drawable, getResources().getColor(R.color.c757575));
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Example: 4.5 opens the store and 3.5 shows the thank-you dialog; the rating is
				// saved in both cases.
				if(rating>=4){
					final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
					try {
						// The market: scheme goes to an installed store app; when no activity
						// handles it, the web URL below is tried instead.
						startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), REQUEST_RATE);
					} catch (android.content.ActivityNotFoundException anfe) {
						startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), REQUEST_RATE);
					}
				}else{
					showDialogOkButton(mActivity, getString(R.string.rating_title),getString(R.string.thankyourating));
				}
				// Saved after either branch, so the next onCreate starts the bar at this value.
				StUtils.saveFloat(getBaseContext(), getString(R.string.rate), rating);
			}
		});

		PackageInfo pInfo;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, the empty catch leaves the version view with its layout
			// text.
			tvAppVersion.setText(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
		}
		layoutTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
	}

	/**
	 * OK dismisses the dialog, then passes the click to clickEvent when one is given; Cancel only
	 * dismisses.
	 */
	public void showDialogOkButton(Context context,String title,String msg,final DialogInterface.OnClickListener clickEvent){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(clickEvent!=null){
					clickEvent.onClick(dialog, which);
				}
			}
		});
		dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		if(!isDestroy)	dialog.create().show();
	}

	/**
	 * Same dialog with no extra action on OK.
	 */
	public void showDialogOkButton(Context context,String title,String msg){
		showDialogOkButton( context, title, msg,null);
	}

	/**
	 * Every call sets the typeface returned by AppController's loadFont.
	 */
	public void setFontTv(TextView tv){
		tv.setTypeface(AppController.getInstance().loadFont());
	}
}
