/*
 * Runs each web service control against the local server and checks what its listener hears. Every
 * test starts from a fresh process with the server running. run executes a control, drains the
 * main looper and returns the result the listener received.
 */
package com.daltezo.busted.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.daltezo.busted.TestSupport;
import com.daltezo.busted.controls.dbadapters.MacAddressTableAdapter;
import com.daltezo.busted.utils.StoreHL3Dot1;
import com.daltezo.busted.utils.network.BaseWSControl.WebServiceFlag;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {
	private Context context;
	private HttpServer server;

	/** What a control's listener heard. */
	private static class Heard implements WebServiceCommunicatorListener {
		/**
		 * Each callback only records its arguments, so a Heard reused across calls holds the
		 * values from the latest one.
		 */
		WebServiceFlag opened;
		WebServiceFlag done;
		Object result;
		String error;

		public void onUpdateData(BaseWSControl wsControl, WebServiceFlag what, Object data) {
		}

		public void onConnectionOpen(BaseWSControl wsControl, WebServiceFlag what) {
			opened = what;
		}

		public void onConnectionError(BaseWSControl wsControl, WebServiceFlag what, String message) {
			error = message;
		}

		public void onConnectionDone(BaseWSControl wsControl, WebServiceFlag what, Object result) {
			done = what;
			this.result = result;
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.newProcess();
		context = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private static Object run(BaseWSControl control, Heard heard) {
		control.execute();
		// The work has already run inside execute; idling runs the posted onPostExecute, so the
		// listener is filled in before returning.
		shadowOf(Looper.getMainLooper()).idle();
		return heard.result;
	}

	@Test
	public void mailsAreSentAndAnEmptyEmailIsRefused() {
		Heard heard = new Heard();
		// A complete set of values is answered true, and both the open and done callbacks carry
		// MAIL_FORGOT_PASSWORD.
		assertEquals(true, run(new SendMailForgotPasswordWSControl(context, heard, "me@example.com", "1", "2", "3"), heard));
		assertEquals(WebServiceFlag.MAIL_FORGOT_PASSWORD, heard.opened);
		assertEquals(WebServiceFlag.MAIL_FORGOT_PASSWORD, heard.done);
		assertEquals(true, run(new SendMailHelpWSControl(context, heard, "Me", "me@example.com", "Help"), heard));
		assertEquals(true, run(new SendMailIntrusionWSControl(context, heard, "aW1hZ2U=", "me@example.com", "1234", "phone"), heard));
		// An empty email gives false rather than an error.
		assertEquals(false, run(new SendMailForgotPasswordWSControl(context, heard, "", "1", "2", "3"), heard));
	}

	@Test
	public void unreachableServerReachesTheListenerAsAnError() {
		// With the server stopped, the post fails to connect. The IOException message reaches
		// onConnectionError, and the done callback stays unheard.
		server.stop(0);
		Heard heard = new Heard();
		run(new SendMailHelpWSControl(context, heard, "Me", "me@example.com", "Help"), heard);
		assertEquals("Cannot connect to network", heard.error);
		assertNull(heard.done);
	}

	@Test
	public void registrationSendsAndroidIdJoinedWithTheStoredId() {
		// The answer echoes the udid that was sent: the Android id and the stored id joined with
		// ###.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-id");
		MacAddressTableAdapter.getInstance(context).addMacAddress("stored-id");
		Heard heard = new Heard();
		String answer = (String) run(new RegisterGCMWSControl(context, heard, "sender"), heard);
		assertTrue(answer, answer.contains("\"udid\":\"device-id###stored-id\""));
	}

	@Test
	public void dailyReportSendsTheSavedReportsWithTheCustomerId() {
		Heard heard = new Heard();
		StoreHL3Dot1.getInstance(context).setCustomerProgramId(42);
		// With a customer id but no saved reports, the call ends done with a null result.
		assertNull(run(new DailyReportVersionWSControl(context, heard), heard));
		assertEquals(WebServiceFlag.UPDATE_VERSION, heard.done);

		// Two saved reports are sent, and the server's answer counts both.
		TestSupport.saveReport(context, 1700000000000L, 1);
		TestSupport.saveReport(context, 1700000060000L, 2);
		String answer = (String) run(new DailyReportVersionWSControl(context, heard), heard);
		assertTrue(answer, answer.contains("\"reports\":2"));

		// A customer id of -1 also gives a null result.
		StoreHL3Dot1.getInstance(context).setCustomerProgramId(-1);
		assertNull(run(new DailyReportVersionWSControl(context, heard), heard));
		// getResolution formats the width x height and the density; this is the text expected for
		// Robolectric's default display.
		assertEquals("320x470, 160dpi", new DailyReportVersionWSControl(context, heard).getResolution());
	}
}
