/*
 * Checks the preference-backed stores. Values written before a simulated restart are read back
 * after TestSupport.newProcess drops the cached instances, and the date rules in StoreHL3Dot1 for
 * the version, rating and premium notice are tested on both sides of their cut-offs.
 */
package com.daltezo.busted.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltezo.busted.R;
import com.daltezo.busted.TestSupport;
import com.daltezo.busted.controls.dbadapters.PurchaseTableAdapter;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	/**
	 * One day in ms, as a long.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void countersAndCodesKeepTheirRulesAcrossARestart() throws Exception {
		StorePromoteCode.getInstance(context).setStore("CODE1");
		// A blank code does not replace the stored one, as the later read of CODE1 shows.
		StorePromoteCode.getInstance(context).setStore("   ");
		// 55 increments read back as 50, so the intrusion count stops at 50.
		for (int i = 0; i < 55; i++)
			StoreNumberIntrusion.getInstance(context).incrementIntrusion();
		StoreIntrusionEmail.getInstance(context).setEmail("me@example.com");
		StoreIntrusionEmail.getInstance(context).setTimesFail();
		StoreIntrusionEmail.getInstance(context).setTimesFail();
		StoreLockApp10M.getInstance(context).increaseStore();
		// Clearing the singletons makes every store rebuild from its preferences, so the asserts
		// below read saved values rather than fields of the old instances.
		TestSupport.newProcess();

		assertEquals("CODE1", StorePromoteCode.getInstance(context).getStore());
		assertEquals(50, StoreNumberIntrusion.getInstance(context).getStore());
		assertEquals(2, StoreIntrusionEmail.getInstance(context).getTimesFail());
		assertEquals(1, StoreLockApp10M.getInstance(context).getStore());
		// Resetting the fail count leaves the stored email in place.
		StoreIntrusionEmail.getInstance(context).resetTimeFail();
		StoreLockApp10M.getInstance(context).resetStore();
		assertEquals(0, StoreIntrusionEmail.getInstance(context).getTimesFail());
		assertEquals("me@example.com", StoreIntrusionEmail.getInstance(context).getEmail());
		assertEquals(0, StoreLockApp10M.getInstance(context).getStore());
	}

	@Test
	public void versionRateAndPremiumNoticeFollowTheirDates() {
		StoreHL3Dot1 store = StoreHL3Dot1.getInstance(context);
		// compareVersion is true until the version string from resources is saved, and false
		// afterwards.
		assertTrue(store.compareVersion());
		store.setVersion(context.getString(R.string.txt_about_version_number));
		assertFalse(store.compareVersion());

		store.setRateApp(true);
		// Within 7 days of the saved date, the rate flag stays on.
		store.checkRateAppAfter7Date();
		assertTrue(store.getRateApp());
		long eightDaysAgo = Calendar.getInstance().getTimeInMillis() - 8 * DAY;
		// Writing a time eight days ago under the store's date key moves the check past its 7-day
		// cut-off.
		context.getSharedPreferences("com.daltezo.busted.hurtlocker3.1", Context.MODE_PRIVATE)
				.edit().putLong("key_7_date", eightDaysAgo).commit();
		// Past the cut-off, an app marked as rated keeps the flag on, while an unrated one has it
		// turned off.
		store.setRatedApp(true);
		store.checkRateAppAfter7Date();
		assertTrue(store.getRateApp());
		store.setRatedApp(false);
		store.checkRateAppAfter7Date();
		assertFalse(store.getRateApp());

		// A premium end one day ahead gives no notice.
		PurchaseTableAdapter.getInstance(context).setPurchase(Calendar.getInstance().getTimeInMillis() + DAY, 300);
		assertFalse(store.checkNotificationAfter2Date());
		// An end of 0 is long past, so the first check returns true and the second returns false;
		// the notice is given once.
		PurchaseTableAdapter.getInstance(context).setPurchase(0, 300);
		assertTrue(store.checkNotificationAfter2Date());
		assertFalse(store.checkNotificationAfter2Date());
	}
}
