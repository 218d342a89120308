/*
 * Base class for background web service calls. Subclasses do the work in doInBackground and set
 * mError when it fails; this class relays the outcome to the listener after the work ends.
 */
package com.daltezo.busted.utils.network;

import android.content.Context;
import android.os.AsyncTask;

/**
 * One call of a web service in the background. The listener hears when it opens, then either the
 * error set in mError or the result.
 */
public abstract class BaseWSControl extends AsyncTask<Void, Void, Object> {

	public enum WebServiceFlag {
		UPDATE_VERSION, REGISTER_GCM, MAIL_FORGOT_PASSWORD, MAIL_HELP, CONSUME_PURCHASE
	}

	protected Context mContext;
	protected String mError;
	private WebServiceCommunicatorListener mListener;
	private WebServiceFlag mFlag;

	public BaseWSControl(Context context,
			WebServiceCommunicatorListener listener, WebServiceFlag flag) {
		mContext = context;
		mListener = listener;
		mFlag = flag;
	}

	@Override
	protected void onPreExecute() {
		// Runs before the background work starts, on the thread that called execute.
		mListener.onConnectionOpen(this, mFlag);
	}

	@Override
	protected void onPostExecute(Object result) {
		// A set mError wins even when a result was returned, so the listener receives either the
		// error or the result, never both.
		if (mError != null) {
			mListener.onConnectionError(this, mFlag, mError);
		} else {
			mListener.onConnectionDone(this, mFlag, result);
		}
	}
}
