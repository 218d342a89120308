/*
 * Holds the address where the device registers for push messages.
 */
package com.daltezo.busted.utils;

public class GCMUtils {

	/** Where RegisterGCMWSControl registers the device for push messages. */
	public static final String SERVER_URL = "https://api.vendor.example/webservices/register_device";
}
