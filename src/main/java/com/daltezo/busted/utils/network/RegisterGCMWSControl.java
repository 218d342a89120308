/*
 * Registers the device for push messages with the server at GCMUtils.SERVER_URL. It picks a device
 * identifier: the value stored in the MAC address table, or, on first run, the Android ID, which
 * is then stored. It posts that identifier with the sender ID, an OS type and the app alias. The
 * result is the raw response string, null on failure or no network, or 0 when no identifier can be
 * found.
 */
package com.daltezo.busted.utils.network;

import android.content.Context;
import android.provider.Settings;

import com.daltezo.busted.controls.dbadapters.MacAddressTableAdapter;
import com.daltezo.busted.utils.GCMUtils;
import com.daltezo.busted.utils.Utilities;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;

public class RegisterGCMWSControl extends BaseWSControl {

	/**
	 * Sent to the server as the "key" parameter.
	 */
	private String SENDER_ID;

	public RegisterGCMWSControl(Context context,
			WebServiceCommunicatorListener listener, String senderID) {

		super(context, listener, WebServiceFlag.REGISTER_GCM);

		this.SENDER_ID = senderID;
		this.mContext = context;
	}

	@Override
	protected Object doInBackground(Void... params) {

		Object json = null;

		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

		String address = MacAddressTableAdapter.getInstance(mContext).getMacAddress();

		if (address == null) {

			// First run: the Android ID becomes the identifier and is saved, so later runs take
			// the else branch.
			address = Settings.Secure.getString(mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);

			// Returns 0 with no request when there is neither a stored value nor an Android ID.
			if (address == null || address.length() <= 0)
				return 0;

			MacAddressTableAdapter.getInstance(mContext).addMacAddress(address);

		}
		else {

			try {

				String deveiceID = Settings.Secure.getString(mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);

				// The match ignores case and surrounding spaces. When the values differ, both are
				// sent joined by "###", e.g. "abc###def".
				if (deveiceID != null && deveiceID.length() > 0 &&
						!address.toLowerCase().trim()
						.equals(deveiceID.toLowerCase().trim())) {

					address = deveiceID + "###" + address;
				}

			} catch (Exception e) {
			}

		}

		parameters.put("udid", address);
		parameters.put("type_os", "0");
		parameters.put("key", SENDER_ID);

		parameters.put("app_alias", "busted");

		try {

			// With no network the request is skipped, so null is returned and mError stays unset.
			if (Utilities.isNetworkAvailable(mContext))
				json = NetworkUtils.doPostRequest(GCMUtils.SERVER_URL,
						parameters);

		}catch (ClientProtocolException e) {
			mError = "Cannot connect to network";
			e.printStackTrace();
		}
		catch (IOException e) {
			mError = "Cannot connect to network";
			e.printStackTrace();
		}
		catch (Exception e) {
			mError = "Error on connect server";
			e.printStackTrace();
		}

		return json;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
