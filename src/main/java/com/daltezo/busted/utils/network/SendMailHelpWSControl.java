/*
 * Posts a help message made of a name, an email and body text, tagged with the Android platform
 * and the app alias. The result is a Boolean, true only when the response JSON has a "code" of
 * 100. Network failures and unreadable responses return false and leave a message in mError.
 */
package com.daltezo.busted.utils.network;

import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMailHelpWSControl extends BaseWSControl {

	private String myName, myEmail, myContent;

	public SendMailHelpWSControl(Context context,
			WebServiceCommunicatorListener listener, String name, String email,
			String content) {

		super(context, listener, WebServiceFlag.MAIL_HELP);

		myName = name;
		myEmail = email;
		myContent = content;
	}

	@Override
	protected Object doInBackground(Void... params) {

		Boolean sent = false;
		String url = "https://api.vendor.example/webservices/send_mail_help";

		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		parameters.put("name", myName);
		parameters.put("email", myEmail);
		parameters.put("content", myContent);
		// Fixed value, so the server can tell which platform the message came from.
		parameters.put("platform", "Android");

		parameters.put("app_alias", "busted");

		try {
			String respone = NetworkUtils.doPostRequest(url, parameters);
			JSONObject jsonObject = new JSONObject(respone);

			// Any code other than 100, or no code at all, leaves sent false.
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
