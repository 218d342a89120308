/*
 * Posts the customer id, the months bought and the app alias to the consume purchase service. When
 * the server answers with code 100, it saves the returned end time as a premium purchase.
 */
package com.daltezo.busted.utils.network;

import android.content.Context;

import com.daltezo.busted.controls.dbadapters.PurchaseTableAdapter;
import com.daltezo.busted.utils.StoreHL3Dot1;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the months bought to the customer's premium time on the server and saves the end that it
 * gives back.
 */
public class ConsumePurchaseWSControl extends BaseWSControl {

	private int mMonth;

	public ConsumePurchaseWSControl(Context context,
			WebServiceCommunicatorListener listener, int month) {

		super(context, listener, WebServiceFlag.CONSUME_PURCHASE);

		mMonth = month;
	}

	@Override
	protected Object doInBackground(Void... params) {

		// Stays false, with no error set, when the answer lacks code 100. The listener then
		// receives a done call carrying false.
		Boolean json = false;
		String url = "https://api.vendor.example/webservices/consume_purchase";

		LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
		// The customer id is read from StoreHL3Dot1 when the call runs, not when the control is
		// built.
		parameters.put("customer_program_id", StoreHL3Dot1.getInstance(mContext)
				.getCustomerProgramId() + "");
		parameters.put("month", mMonth + "");

		parameters.put("app_alias", "busted");

		try {
			String respone = NetworkUtils.doPostRequest(url, parameters);
			JSONObject jsonObject = new JSONObject(respone);

			if (jsonObject.has("code") && jsonObject.getInt("code") == 100) {
				// The server's end time is saved as given, with code 300, the code that the
				// purchase screen shows as premium rather than trial.
				PurchaseTableAdapter.getInstance(mContext).setPurchase(
						jsonObject.getLong("time"), 300);
				json = true;
			}
		}
		catch (IOException e) {
			// NetworkUtils raises a status of 300 or more as an IOException as well, so such
			// answers land here with the same message.
			mError = "Cannot connect to network";
			e.printStackTrace();
		}
		catch (JSONException e) {
			mError = "Error on connect server";
			e.printStackTrace();
		}

		return json;
	}
}
