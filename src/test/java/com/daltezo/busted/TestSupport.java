/*
 * Shared test setup. It clears the process-wide singletons between tests, makes AsyncTask work run
 * immediately, writes daily report rows directly, and starts a local HTTP server that the app is
 * redirected to. Tests call newProcess in their setUp before touching any store or adapter.
 */
package com.daltezo.busted;

import android.content.ContentValues;
import android.content.Context;

import com.daltezo.busted.controls.dbadapters.DailyReportTableAdapter;
import com.daltezo.busted.controls.dbadapters.DatabaseHelper;
import com.daltezo.busted.controls.dbadapters.MacAddressTableAdapter;
import com.daltezo.busted.controls.dbadapters.PurchaseTableAdapter;
import com.daltezo.busted.utils.StoreHL3Dot1;
import com.daltezo.busted.utils.StoreIntrusionEmail;
import com.daltezo.busted.utils.StoreLockApp10M;
import com.daltezo.busted.utils.StoreNumberIntrusion;
import com.daltezo.busted.utils.StorePromoteCode;
import com.daltezo.busted.utils.StoreSwitchEmail;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.shadows.ShadowPausedAsyncTask;

import vendor.VendorServer;

/** What the tests share: a new process for each, and the vendor's server stand-in. */
public final class TestSupport {
	/**
	 * Each class listed keeps its only instance in a static field of its own type. A class left
	 * off this list would carry its state and the old application into the next test.
	 */
	private static final Class<?>[] SINGLETONS = { StoreHL3Dot1.class, StoreSwitchEmail.class,
			StorePromoteCode.class, StoreNumberIntrusion.class, StoreIntrusionEmail.class,
			StoreLockApp10M.class, DatabaseHelper.class, PurchaseTableAdapter.class,
			MacAddressTableAdapter.class, DailyReportTableAdapter.class };

	/**
	 * Drops the singletons that hold the previous test's application, as a new process would, and
	 * runs web service calls on the calling thread; their listeners hear on the next idle of the
	 * main looper.
	 */
	public static void newProcess() throws Exception {
		for (Class<?> singleton : SINGLETONS) {
			for (Field field : singleton.getDeclaredFields()) {
				// Matching on the field's type clears only the instance field, so static constants
				// such as table names are untouched.
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == singleton) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// Runnable::run as the executor means doInBackground finishes before execute returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Saves a daily report, as the parts of the app that watch the device do. */
	public static void saveReport(Context context, long time, int type) {
		ContentValues report = new ContentValues();
		report.put("time", time);
		report.put("type", type);
		// Writes by the table's literal name, because the constants in DatabaseHelper are
		// package-private. getInstance also creates the tables if this is the first use.
		DatabaseHelper.getInstance(context).getWritableDatabase().insert("daily_report", null, report);
	}

	/** Starts the vendor's server stand-in on a free port and points the app at it. */
	public static HttpServer startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is then read back from the bound address.
		HttpServer server = VendorServer.start(0);
		// NetworkUtils substitutes this base for the service host, so every control posts to the
		// local server.
		System.setProperty("busted.server", "http://127.0.0.1:" + server.getAddress().getPort());
		return server;
	}
}
