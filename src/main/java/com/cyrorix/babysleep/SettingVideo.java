/*
 * Runs a settings screen with a language choice and a remove-ads purchase through IabHelper.
 * onCreate binds and styles the text views and starts billing setup, which queries the inventory
 * and saves under IS_PURCHASE whether the item is owned. It also wires the purchase button and the
 * language radio group. A purchase continues with an inventory query, then a consume, and the flag
 * is set true when the consume succeeds. Picking a language saves the choice, sets the locale and
 * restarts the activity.
 */
package com.cyrorix.babysleep;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyrorix.babysleep.util.IabHelper;
import com.cyrorix.babysleep.util.IabResult;
import com.cyrorix.babysleep.util.Inventory;
import com.cyrorix.babysleep.util.LanguageHelper;
import com.cyrorix.babysleep.util.Purchase;

import util.StUtils;

public class SettingVideo extends AppCompatActivity {

	/**
	 * StUtils key for the remove-ads flag; the purchase button reads it, and the inventory,
	 * purchase and consume listeners write it.
	 */
	public static String IS_PURCHASE = "purchase";
	/**
	 * Filled from a string resource in onCreate; every billing listener compares against or looks
	 * up this value.
	 */
	private String ITEM_SKU = "";
	private Context mContext;
	private ImageButton btnBack;
	String TAG = "Setting Activity";
	private Activity mActivity;
	private IabHelper mHelper;
	private InterstitialAd mInterstitialAd;

	@Bind(R.id.textViewRemoveAds)
	TextView tvRemoveAds;
	@Bind(R.id.tvSetting)
	TextView tvSetting;

	@Bind(R.id.textViewLanguage)
	TextView tvViewLanguage;
	/**
	 * Set in onDestroy so that billing callbacks arriving later do not try to show a dialog on a
	 * finished activity.
	 */
	boolean isDestroy;

	private AdView mAdView;
	private LinearLayout layoutTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_dialog);
		// Must run before setFontTv, which needs the three @Bind fields already filled.
		ButterKnife.bind(this);
		setFontTv(tvRemoveAds);
		setFontTv(tvSetting);
		setFontTv(tvViewLanguage);

		// Aliases of this for use inside the anonymous listeners.
		mContext = this;
		mActivity = this;
		ITEM_SKU = this.getString(R.string.key_remove_ads);

		btnBack = findViewById(R.id.video_setting_dialog_btn_back);
		layoutTop = findViewById(R.id.layoutBack);
		layoutTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(getApplication(), base64EncodedPublicKey);
		// Setup is asynchronous; only on success does it query the inventory, and
		// mGotInventoryListener records ownership.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(TAG, "In-app Billing setup failed: " + result);
				} else {
					// Hooray, IAB is fully set up. Now, let's get an inventory
					// of stuff we own.
					Log.d(TAG, "In-app Billing is set up OK");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});

		final RadioGroup radioGroup = findViewById(R.id.rg1);
		RadioButton radioEnglish = findViewById(R.id.radEnglish);
		RadioButton radioVn = findViewById(R.id.radVietNam);

		// A missing Language value counts as English.
		if (StUtils.getBoolean(getApplicationContext(), "Language", true)) {
			radioEnglish.setChecked(true);
		} else
			radioVn.setChecked(true);

		Button btnRemoveAds = findViewById(R.id.btnRemoveAds);
		btnRemoveAds.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An already-set flag shows a dialog instead of starting another purchase.
				if (StUtils.getBoolean(mContext, IS_PURCHASE, false))
					showDialogOkButton(mContext,
							getString(R.string.title_remove_ads),
							getString(R.string.you_had_purchase));
				else
					try {
						// 10001 is the request code that onActivityResult matches to pass the
						// result back to mHelper; exceptions are only printed.
						mHelper.launchPurchaseFlow(mActivity, ITEM_SKU, 10001,
								mPurchaseFinishedListener,
								"YOUR_DEVELOPER_PAYLOAD");
					} catch (Exception e) {
						e.printStackTrace();
					}

			}
		});

		// Registered after the initial setChecked above, so restoring the saved choice does not
		// trigger a restart.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radEnglish:
					LanguageHelper.setLocale(mContext, "en-rGB");
					StUtils.saveBoolen(mContext, "Language", true);
					radioGroup.check(R.id.radEnglish);
					break;
				case R.id.radVietNam:
					StUtils.saveBoolen(mContext, "Language", false);
					LanguageHelper.setLocale(mContext, "vi");
					radioGroup.check(R.id.radVietNam);
					break;
				}
				// Any change restarts this activity, so onCreate runs again with the saved flag.
				Intent refresh = new Intent(mContext, SettingVideo.class);
				startActivity(refresh);
				finish();
			}
		});
	}

	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				AdRequest.DEVICE_ID_EMULATOR).build();

		mInterstitialAd.loadAd(adRequest);
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// A failed query leaves the stored flag unchanged.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (!result.isFailure()) {
				// does the user have the premium upgrade?
				boolean isPurchase = inventory.hasPurchase(ITEM_SKU);
				StUtils.saveBoolen(mActivity, IS_PURCHASE, isPurchase);
			}

		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failure other than response 7 does nothing further. A success for ITEM_SKU leads to
		// consumeItem, then mReceivedInventoryListener, then mConsumeFinishedListener.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				// Handle error

				if (result.getResponse() == 7) { // Item already owned
					showDialogOkButton(mActivity,
							getString(R.string.title_remove_ads),
							getString(R.string.you_had_purchase));
					StUtils.saveBoolen(mActivity, IS_PURCHASE, true);
				}

				return;
			} else if (purchase.getSku().equals(ITEM_SKU)) {
				consumeItem();
			}
		}
	};

	/**
	 * Queries the inventory again so the Purchase for ITEM_SKU can be fetched and consumed.
	 */
	public void consumeItem() {
		mHelper.queryInventoryAsync(mReceivedInventoryListener);
	}

	IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// A failed query shows the helper's message, and the flag is not written.
			if (result.isFailure()) {
				showDialogOkButton(mActivity,
						getString(R.string.purchase_error), result.getMessage());
			} else {
				// successfully
				mHelper.consumeAsync(inventory.getPurchase(ITEM_SKU),
						mConsumeFinishedListener);
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Only a successful consume sets the flag true; a failed one sets it false and shows
			// the error.
			if (result.isSuccess()) {
				StUtils.saveBoolen(getApplication(), IS_PURCHASE, true);
			} else {
				StUtils.saveBoolen(getApplication(), IS_PURCHASE, false);
				showDialogOkButton(mActivity,
						getString(R.string.purchase_error), result.getMessage());
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with request code 10001 go to mHelper first; other codes reach super only at the
		// last line.
		if (requestCode == 10001) {
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// After dispose the field is nulled and isDestroy is set, so pending dialogs are
		// suppressed.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;
		isDestroy = true;
		super.onDestroy();
	}

	/**
	 * The OK button dismisses the dialog and then forwards the click to clickEvent when one is
	 * given.
	 */
	public void showDialogOkButton(Context context, String title, String msg,
			final android.content.DialogInterface.OnClickListener clickEvent) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (clickEvent != null)
							clickEvent.onClick(dialog, which);
					}
				});
		if (!isDestroy) {
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public void showDialogOkButton(Context context, String title, String msg) {
		showDialogOkButton(context, title, msg, null);
	}

	/**
	 * getSupportActionBar returns null when there is no action bar; the resulting exception is
	 * swallowed and the title stays as it is.
	 */
	public void updateTitleToolbar(String title) {
		try {
			getSupportActionBar().setTitle(title);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Every styled label gets the typeface that AppController.loadFont returns.
	 */
	public void setFontTv(TextView tv) {
		tv.setTypeface(AppController.getInstance().loadFont());
	}

}
