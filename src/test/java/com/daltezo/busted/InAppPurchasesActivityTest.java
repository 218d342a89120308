/*
 * Drives the purchase screen under Robolectric. The screen is started through the launcher intent,
 * its message text is checked against the saved purchase state, and billing answers are queued on
 * IabHelper before each click. Each test starts from a fresh process through TestSupport. Tests
 * that reach the network start the local HTTP server and stop it afterwards. Because web service
 * work runs inside execute, idling the main looper is enough to deliver the callbacks.
 */
package com.daltezo.busted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.daltezo.busted.controls.dbadapters.MacAddressTableAdapter;
import com.daltezo.busted.controls.dbadapters.PurchaseTableAdapter;
import com.daltezo.busted.utils.StoreHL3Dot1;
import com.daltezo.busted.utils.billing.IabHelper;
import com.daltezo.busted.utils.network.DailyReportVersionWSControl;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InAppPurchasesActivityTest {
	/**
	 * One hour in ms, used to place premium end times at a set distance from now.
	 */
	private static final long HOUR = 3600 * 1000;
	private Context context;
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		context = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// Only some tests start a server, so the null check lets the others finish cleanly.
		if (server != null)
			server.stop(0);
	}

	/** Starts the screen as the launcher does. */
	private InAppPurchasesActivity launch() throws Exception {
		// Resolving the launch intent confirms that the manifest makes this screen the launcher
		// entry; the cast below fails if a different activity starts.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Drains the work posted during setup so that the views hold their final text before the
		// test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return (InAppPurchasesActivity) activity;
	}

	private String message(Activity activity) {
		return ((TextView) activity.findViewById(R.id.tv_message)).getText().toString();
	}

	private void buy(Activity activity) {
		// The looper is idled after the click so that every step the purchase flow posts has
		// finished before the asserts.
		activity.findViewById(R.id.btn_buy_permanent).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void opensAsLauncherWithTitleBarAndPurchaseTitle() throws Exception {
		InAppPurchasesActivity activity = launch();

		// With nothing purchased, the message shows the purchase title.
		assertEquals(context.getString(R.string.txt_purchase_title), message(activity));
		TextView title = (TextView) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_title);
		assertEquals(context.getString(R.string.txt_setting_rechange_inapp_purchase), title.getText());
		// Clicking the custom action bar icon finishes the screen.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.icon).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsPermanentPremiumTrialAndExpiredMessages() throws Exception {
		// The permanent flag is checked first and then cleared, so the later cases reach the timed
		// premium messages.
		StoreHL3Dot1.getInstance(context).setPurchasePermanent(true);
		assertEquals(context.getString(R.string.txt_inapp_permanent), message(launch()));
		StoreHL3Dot1.getInstance(context).setPurchasePermanent(false);

		long now = Calendar.getInstance().getTimeInMillis();
		PurchaseTableAdapter purchase = PurchaseTableAdapter.getInstance(context);
		// The remainder is slightly under 53.5 hours by the time the screen reads it, which shows
		// as 2 days and 5 hours. The extra half hour keeps the count clear of a boundary while the
		// test runs.
		purchase.setPurchase(now + 53 * HOUR + HOUR / 2, 300);
		assertEquals(context.getString(R.string.txt_inapp_already, 2, 5), message(launch()));
		// The same end time with code 200 picks the trial wording with the same numbers.
		purchase.setPurchase(now + 53 * HOUR + HOUR / 2, 200);
		assertEquals(context.getString(R.string.txt_inapp_already_trial, 2, 5), message(launch()));
		// An end time already in the past falls back to the purchase title.
		purchase.setPurchase(now - HOUR, 300);
		assertEquals(context.getString(R.string.txt_purchase_title), message(launch()));
	}

	@Test
	public void billingSetupFailureShowsTheErrorAlert() throws Exception {
		// Queues 3 as the answer to the next billing setup; the screen must respond with an alert.
		IabHelper.answerNextSetup(3);
		launch();

		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void buyWithPaidAnswerMarksPermanentAndConsumesOnServer() throws Exception {
		// The server is started before launch so that the system property already points every
		// call at it.
		server = TestSupport.startServer();
		InAppPurchasesActivity activity = launch();
		// Queues a successful purchase of the permanent item for the next handled click.
		IabHelper.answerNextPurchase(IabHelper.BILLING_RESPONSE_RESULT_OK, "com.daltezo.busted.permanently");

		buy(activity);

		assertTrue(StoreHL3Dot1.getInstance(context).isPurchasePermanent());
		assertEquals(context.getString(R.string.txt_inapp_permanent), message(activity));
		// More than a year left shows that the consume call reached the server and its end time
		// was saved.
		assertTrue(PurchaseTableAdapter.getInstance(context).getPurchaseRemain() > 365 * 24 * HOUR);
		assertEquals(300, PurchaseTableAdapter.getInstance(context).getCodePremium());
		assertEquals(context.getString(R.string.txt_you_are_premium_user_now), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyToastsForOwnerOrNoNetworkThenWaitsAndMarksAnAlreadyOwnedUpgrade() throws Exception {
		InAppPurchasesActivity activity = launch();
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, the click only shows a toast.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		buy(activity);
		assertEquals(context.getString(R.string.txt_please_connect_to_network), ShadowToast.getTextOfLatestToast());

		// the stand-in answers unpaid: nothing changes
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Advancing the looper clock by 3 s moves past the window in which a repeated click is
		// ignored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		buy(activity);
		assertFalse(StoreHL3Dot1.getInstance(context).isPurchasePermanent());

		// a second click within 3 s is ignored
		IabHelper.answerNextPurchase(7, null);
		buy(activity);
		assertFalse(StoreHL3Dot1.getInstance(context).isPurchasePermanent());

		// After another 3 s, the click is handled with the queued answer and the screen marks the
		// purchase permanent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		buy(activity);
		assertTrue(StoreHL3Dot1.getInstance(context).isPurchasePermanent());
		assertEquals(context.getString(R.string.txt_inapp_permanent), message(activity));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Once the purchase is permanent, a further click only shows the permanent message as a
		// toast.
		buy(activity);
		assertEquals(context.getString(R.string.txt_inapp_permanent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dailyReportDoneRelaunchesThePurchaseOnceTheCustomerIsKnown() throws Exception {
		// Before a customer id is stored, the report call from the screen ends in a try-again
		// toast.
		server = TestSupport.startServer();
		InAppPurchasesActivity activity = launch();
		buy(activity);
		// The screen is passed as both the context and the listener, so it hears the outcome of
		// the report directly.
		new DailyReportVersionWSControl(activity, activity).execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(context.getString(R.string.txt_try_again), ShadowToast.getTextOfLatestToast());

		// With a customer id and one saved report in place, the next report succeeds. The screen
		// then starts the purchase again, this time with an OK answer queued.
		StoreHL3Dot1.getInstance(context).setCustomerProgramId(42);
		TestSupport.saveReport(context, 1700000000000L, 1);
		IabHelper.answerNextPurchase(IabHelper.BILLING_RESPONSE_RESULT_OK, "com.daltezo.busted.permanently");
		new DailyReportVersionWSControl(activity, activity).execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(StoreHL3Dot1.getInstance(context).isPurchasePermanent());
	}

	@Test
	public void checkDeviceIdKeepsTheFirstAndroidId() throws Exception {
		InAppPurchasesActivity activity = launch();
		// Setting the Android id before the first check makes it the id that is saved.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "first-id");
		assertTrue(activity.checkDeviceID());

		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "second-id");
		// A changed Android id still passes the check, and the stored id remains the first one.
		assertTrue(activity.checkDeviceID());
		assertEquals("first-id", MacAddressTableAdapter.getInstance(context).getMacAddress());
	}
}
