/*
 * Screen for buying premium access through in-app billing: it shows the stored premium state on
 * open, starts the purchase flow for the permanent upgrade, and reports finished purchases to a
 * web service. initComponents builds a three-second click lock, a progress dialog and the billing
 * helper. The helper's asynchronous setup queries inventory and then calls updateUi. A finished
 * purchase is matched by SKU to a count (1, 3, 6, 12 or 100) that is passed to
 * ConsumePurchaseWSControl. This activity gets that request's progress through the
 * WebServiceCommunicatorListener callbacks, which show and dismiss mDialog. mHelper is shared by
 * every callback and is set to null in onDestroy, so each callback checks it first.
 */
package com.daltezo.busted;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltezo.busted.controls.dbadapters.MacAddressTableAdapter;
import com.daltezo.busted.controls.dbadapters.PurchaseTableAdapter;
import com.daltezo.busted.utils.StoreHL3Dot1;
import com.daltezo.busted.utils.Utilities;
import com.daltezo.busted.utils.billing.IabHelper;
import com.daltezo.busted.utils.billing.IabResult;
import com.daltezo.busted.utils.billing.Inventory;
import com.daltezo.busted.utils.billing.Purchase;
import com.daltezo.busted.utils.network.BaseWSControl;
import com.daltezo.busted.utils.network.BaseWSControl.WebServiceFlag;
import com.daltezo.busted.utils.network.ConsumePurchaseWSControl;
import com.daltezo.busted.utils.network.WebServiceCommunicatorListener;

public class InAppPurchasesActivity extends BaseActivity implements
		WebServiceCommunicatorListener {
	/**
	 * Log tag shared by every log call in this activity.
	 */
	public static final String TAG = "In-App";

	// Set while a purchase click is being debounced
	private boolean mClickLocked;

	/**
	 * Request code given to launchPurchaseFlow; the helper uses it in handleActivityResult to pick
	 * out its own results.
	 */
	private static final int RC_REQUEST = 10001;

	// The helper object
	private IabHelper mHelper;

	/**
	 * Clears mClickLocked three seconds after a purchase click, so taps within that window are
	 * ignored.
	 */
	private CountDownTimer mClickLockTimer;
	/**
	 * One dialog is reused for both web-service flags; onConnectionOpen changes its message before
	 * showing it.
	 */
	private ProgressDialog mDialog;
	@Override
	public int setLayout() {
		return R.layout.activity_in_app_purchases;
	}

	@Override
	public void initComponents() {
		
		// Tick interval equals total length, so onTick does nothing and only onFinish matters.
		mClickLockTimer = new CountDownTimer(3000, 3000) {
			
			@Override
			public void onTick(long arg0) {
				
				
			}


			@Override
			public void onFinish() {
				mClickLocked = false;
				
			}
		};
		// Not cancelable, so the user cannot dismiss it while a web request runs; only
		// onConnectionDone or onConnectionError closes it.
		mDialog = new ProgressDialog(this);
		mDialog.setCancelable(false);
		mDialog.setMessage(getString(R.string.txt_loading));
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this,
				"YOUR_BASE64_ENCODED_PUBLIC_KEY");

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// There was a problem setting up billing.
					complain(getString(R.string.txt_problem_billing) + result);
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
		

		// Remaining premium time is read in milliseconds; for example, 90,000,000 ms gives day =
		// 90,000,000 / 86,400,000 = 1 and hour = (90,000,000 / 3,600,000) % 24 = 25 % 24 = 1.
		PurchaseTableAdapter tablePurchase = PurchaseTableAdapter
				.getInstance(this);
		int day = (int) (tablePurchase.getPurchaseRemain() / 24 / 1000 / 60 / 60);
		int hour = (int) (tablePurchase.getPurchaseRemain() / 60 / 1000 / 60 % 24);
		// The permanent flag takes priority; only without it does the code premium value choose
		// between the two "already" messages.
		if (StoreHL3Dot1.getInstance(this).isPurchasePermanent()) {
			((TextView) findViewById(R.id.tv_message))
					.setText(R.string.txt_inapp_permanent);
		} else {

			// Both branches show the same title when no time remains; they differ only in which
			// remaining-time message is used.
			if (tablePurchase.getCodePremium() == 300) {
				if (tablePurchase.getPurchaseRemain() > 0) {
					((TextView) findViewById(R.id.tv_message))
							.setText(getString(R.string.txt_inapp_already, day,
									hour));
				} else {
					((TextView) findViewById(R.id.tv_message))
							.setText(R.string.txt_purchase_title);
				}
			} else {
				if (tablePurchase.getPurchaseRemain() > 0) {
					((TextView) findViewById(R.id.tv_message))
							.setText(getString(
									R.string.txt_inapp_already_trial, day, hour));
				} else {
					((TextView) findViewById(R.id.tv_message))
							.setText(R.string.txt_purchase_title);
				}
			}
		}
	}

	@Override
	public void addListeners() {

	}

	
	/**
	 * Holds the count for the next purchase launch (only 100 is assigned here), which
	 * onConnectionDone reads to choose the SKU.
	 */
	private int mType;
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only reports the result; nothing here changes the stored purchase state.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (!result.isSuccess()) {
				complain(getString(R.string.txt_error_while_consuming)
						+ result);
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Replaces the default action bar title with a custom inflated view carrying its own title
		// and icon.
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		ActionBar.LayoutParams layout = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_actiobar_title_black, null);
		getSupportActionBar().setCustomView(view, layout);
		getSupportActionBar().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#23a96e")));
		((TextView) view.findViewById(R.id.tv_title))
				.setText(getString(R.string.txt_setting_rechange_inapp_purchase));
		ImageView ic = view.findViewById(R.id.icon);
		ic.setImageDrawable(getResources().getDrawable(R.drawable.ic_inapp_nav));
		// The icon in the custom bar works as a back button by closing the activity.
		ic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// The billing result must go through the helper, which finishes the purchase flow and
		// calls mPurchaseFinishedListener.
		if (mHelper != null) {
			// Pass on the activity result to the helper for handling
			if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
				// not handled, so handle it ourselves
				super.onActivityResult(requestCode, resultCode, data);
			} else {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		}

	}

	/** Verifies the developer payload of a purchase; every purchase is accepted. */
	boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Destroying helper.");
		// Setting mHelper to null after dispose is what the listeners check to skip late
		// callbacks.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// The response-7 check runs before the null-helper check, so the permanent flag is stored
		// even after the activity is destroyed.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);
			// Response 7: the item is already owned
			if (result != null && result.getResponse() == 7) {
				((TextView) findViewById(R.id.tv_message))
						.setText(R.string.txt_inapp_permanent);
				StoreHL3Dot1.getInstance(InAppPurchasesActivity.this).setPurchasePermanent(true);
				return;
			}

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// Failed or cancelled flows end silently here; no message is shown.
			if (result.isFailure()) {
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			// Each SKU maps to the count sent to the web service: one_month to 1, three_month to
			// 3, six_month to 6, twelve_month to 12, permanently to 100; other SKUs do nothing.
			if (purchase.getSku().equals("com.daltezo.busted.one_month")) {
				new ConsumePurchaseWSControl(InAppPurchasesActivity.this , InAppPurchasesActivity.this , 1).execute();
			} else if (purchase.getSku().equals("com.daltezo.busted.three_month")) {
				new ConsumePurchaseWSControl(InAppPurchasesActivity.this , InAppPurchasesActivity.this , 3).execute();
			} else if (purchase.getSku().equals("com.daltezo.busted.six_month")) {
				new ConsumePurchaseWSControl(InAppPurchasesActivity.this , InAppPurchasesActivity.this , 6).execute();
			} else if (purchase.getSku().equals("com.daltezo.busted.twelve_month")) {
				new ConsumePurchaseWSControl(InAppPurchasesActivity.this , InAppPurchasesActivity.this , 12).execute();
			} else if (purchase.getSku().equals("com.daltezo.busted.permanently")) {
				// bought the permanent upgrade
				((TextView) findViewById(R.id.tv_message))
						.setText(R.string.txt_inapp_permanent);
				// The permanent flag is stored locally before the web request, so it holds even if
				// that request later fails.
				StoreHL3Dot1.getInstance(InAppPurchasesActivity.this).setPurchasePermanent(true);
				new ConsumePurchaseWSControl(InAppPurchasesActivity.this , InAppPurchasesActivity.this , 100).execute();
			}

		}
	};

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Inventory contents are not read; a successful query only triggers updateUi.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			updateUi();
		}

	};

	public void updateUi() {
		// Asks the purchase table adapter to fetch the purchase; the text view is not updated
		// here.
		PurchaseTableAdapter tablePurchase = PurchaseTableAdapter.getInstance(this);
		tablePurchase.getPurchase();
	}

	/**
	 * Logs at error level and also shows a modal alert with the same message.
	 */
	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	/**
	 * The OK button has no listener, so it only closes the dialog.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	void saveData() {
	}

	/**
	 * Returns true when a device id is already stored or can be stored now. It returns false only
	 * when nothing is stored and ANDROID_ID is null or empty.
	 */
	public boolean checkDeviceID() {
		MacAddressTableAdapter tableMac = MacAddressTableAdapter
				.getInstance(this);

		if (tableMac.getMacAddress() != null) {

			return true;
		}
		String android_id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A non-empty ANDROID_ID is saved, so later calls take the stored-value path.
		if (android_id == null || android_id.length() <= 0) {

			return false;
		} else {

			tableMac.addMacAddress(android_id);
			return true;
		}

	}

	/**
	 * Tied to a view click; it uses the same click lock as the timer in initComponents.
	 */
	public void onBuyPermanent(View v) {
		
		// Locks on the first tap and starts the timer; taps during the next three seconds return
		// at once.
		if ( mClickLocked == false){
			mClickLocked = true;
			mClickLockTimer.start();
		}else{
			return;
		}
		// Already-permanent users get a toast instead of a second purchase flow.
		if (StoreHL3Dot1.getInstance(this).isPurchasePermanent()) {
			Toast.makeText(this, getString(R.string.txt_inapp_permanent),
					Toast.LENGTH_SHORT).show();
		} else {
			if (Utilities.isNetworkAvailable(this)) {
				// Records the permanent count before launching, matching the value
				// onConnectionDone uses for the same SKU.
				mType = 100;
				mHelper.launchPurchaseFlow(this, "com.daltezo.busted.permanently",
						RC_REQUEST, mPurchaseFinishedListener);
			} else {
				Toast.makeText(this, getString(R.string.txt_please_connect_to_network), Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onUpdateData(BaseWSControl wsControl,
			WebServiceFlag what, Object data) {
		
		
	}

	@Override
	public void onConnectionOpen(BaseWSControl wsControl,
			WebServiceFlag what) {
		// Each flag gets its own loading message; other flags leave the dialog hidden.
		if (what == WebServiceFlag.CONSUME_PURCHASE) {
			mDialog.setMessage(getString(R.string.txt_loading));
			mDialog.show();
		}else if (what == WebServiceFlag.UPDATE_VERSION){
			mDialog.setMessage(getString(R.string.txt_updating_version));
			mDialog.show();
			
		}
		
	}

	@Override
	public void onConnectionError(BaseWSControl wsControl,
			WebServiceFlag what, String message) {
		// Closes the dialog before the error toast so the screen is usable again.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onConnectionDone(BaseWSControl wsControl,
			WebServiceFlag what, Object result) {
		// Dismissed for every flag, since onConnectionOpen may have shown it for either one.
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		if (what == WebServiceFlag.CONSUME_PURCHASE) {
			Toast.makeText(this,
					getString(R.string.txt_you_are_premium_user_now),
					Toast.LENGTH_LONG).show();
			try {
				findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
				PurchaseTableAdapter tablePurchase = PurchaseTableAdapter.getInstance(this);
				// After a consume request, any positive remaining time is shown with the permanent
				// message.
				if (tablePurchase.getPurchaseRemain() > 0) {
					findViewById(R.id.tv_message).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_message))
							.setText(getString(R.string.txt_inapp_permanent));
				}
			} catch (Exception ex) {

			}
		}else if (what == WebServiceFlag.UPDATE_VERSION) {
			// A customer program id of -1 blocks the purchase and asks the user to try again.
			if (StoreHL3Dot1.getInstance(this).getCustomerProgramId() != -1) {
				// mType picks the SKU to launch; a value outside 1, 3, 6, 12 and 100 launches
				// nothing.
				if (mType == 1) {
					mHelper.launchPurchaseFlow(this, "com.daltezo.busted.one_month",
							RC_REQUEST, mPurchaseFinishedListener);
				} else if (mType == 3) {
					mHelper.launchPurchaseFlow(this, "com.daltezo.busted.three_month",
							RC_REQUEST, mPurchaseFinishedListener);
				} else if (mType == 6) {
					mHelper.launchPurchaseFlow(this, "com.daltezo.busted.six_month",
							RC_REQUEST, mPurchaseFinishedListener);
				} else if (mType == 12) {
					mHelper.launchPurchaseFlow(this, "com.daltezo.busted.twelve_month",
							RC_REQUEST, mPurchaseFinishedListener);
				} else if (mType == 100) {
					mHelper.launchPurchaseFlow(this, "com.daltezo.busted.permanently",
							RC_REQUEST, mPurchaseFinishedListener);
				}
			} else{
				Toast.makeText(this, getString(R.string.txt_try_again),
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
