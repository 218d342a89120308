package com.daltezo.busted.utils.billing;

/**
 * Stand-in for the billing service's result, with the response code that IabHelper's stand-in
 * gives.
 */
public class IabResult {
	private int mResponse;
	private String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// The real class prints its message, which already holds the response's text description,
		// not this number.
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
