/*
 * Reports an intrusion event to the wrong-password mail endpoint. It sends the account email and
 * password, the app alias combined with a caller alias, the device's current local time, and an
 * intrusion image string as given. The result is a Boolean, true only when the response JSON has a
 * "code" of 100. On failure it returns false and leaves a message in mError.
 */
package com.daltezo.busted.utils.network;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMailIntrusionWSControl extends BaseWSControl {

	private String myIntrusion;
	private Context mContext;
	private String myEmail, myPassword, myAlias;

	public SendMailIntrusionWSControl(Context context,
			WebServiceCommunicatorListener listener, String intrusion,
			String email, String password, String alias) {

		super(context, listener, WebServiceFlag.MAIL_HELP);

		myEmail = email;
		myIntrusion = intrusion;
		mContext = context;
		myPassword = password;
		myAlias = alias;
	}

	@SuppressLint({ "SimpleDateFormat" })
	@Override
	protected Object doInBackground(Void... params) {

		// Day-first, 24-hour format in the device's default time zone, built per call because
		// SimpleDateFormat keeps mutable state.
		DateFormat writeFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

		Boolean sent = false;
		String url = "https://api.vendor.example/webservices/send_mail_wrong_password";

		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("email", myEmail);
		parameters.put("password", myPassword);
		// The caller alias follows the fixed app alias after "###", e.g. alias "home" gives
		// "busted###home".
		parameters.put("app_alias", "busted" + "###" + myAlias);
		// The time is taken when the request is built, not when the intrusion happened.
		parameters.put("time", writeFormat.format(new Date()));

		// Passed through unchanged from the constructor.
		parameters.put("image", myIntrusion);

		try {
			String respone = NetworkUtils.doPostRequest(url, parameters);
			JSONObject jsonObject = new JSONObject(respone);

			// Only a numeric code of 100 counts as sent. A missing code leaves false, and a
			// non-numeric one throws JSONException.
			if (jsonObject.has("code"))
				sent = jsonObject.getInt("code") == 100;
		}
		catch (ClientProtocolException e) {
			mError = "Cannot connect to network";
			e.printStackTrace();
		}
		catch (IOException e) {
			mError = "Cannot connect to network";
			e.printStackTrace();
		}
		catch (JSONException e) {
			mError = "Error on connect server";
			e.printStackTrace();
		}
		return sent;
	}
}
