package com.daltezo.busted.utils.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the in-app billing service of the app store, which can't be had here. It answers
 * unpaid: setup succeeds, the inventory holds nothing and a purchase flow ends with a failure and
 * no purchase. Only a test's own call to answerNextSetup or answerNextPurchase changes the next
 * answer.
 */
public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	private static Integer sNextSetupResponse;
	private static IabResult sNextPurchaseResult;
	private static Purchase sNextPurchase;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/** For tests: the next setup ends with this response. */
	public static void answerNextSetup(int response) {
		sNextSetupResponse = response;
	}

	/** For tests: the next purchase flow ends with this response and, when it is OK, a purchase of sku. */
	public static void answerNextPurchase(int response, String sku) {
		sNextPurchaseResult = new IabResult(response, "Answer set by a test");
		sNextPurchase = response == BILLING_RESPONSE_RESULT_OK ? new Purchase(sku) : null;
	}

	public void enableDebugLogging(boolean enable) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		int response = sNextSetupResponse != null ? sNextSetupResponse : BILLING_RESPONSE_RESULT_OK;
		sNextSetupResponse = null;
		// Calls back at once on the calling thread, unlike the real helper, which binds to the
		// billing service and answers later.
		listener.onIabSetupFinished(new IabResult(response, "Setup"));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory"),
				new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		IabResult result = sNextPurchaseResult != null ? sNextPurchaseResult
				: new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Unpaid: no billing service here");
		Purchase purchase = sNextPurchase;
		sNextPurchaseResult = null;
		sNextPurchase = null;
		// The real flow opens the store's purchase screen and answers through
		// handleActivityResult, not before returning.
		listener.onIabPurchaseFinished(result, purchase);
	}

	/** @return false: no purchase flow waits for an activity result. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
