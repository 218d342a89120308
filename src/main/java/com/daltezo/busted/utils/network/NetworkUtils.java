/*
 * Sends a form-encoded POST and returns the response body as UTF-8 text. Connection failures and
 * failed statuses are raised as IOException.
 */
package com.daltezo.busted.utils.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class NetworkUtils {

	private static final String SERVER = "https://api.vendor.example";

	/**
	 * Posts the parameters form-encoded. When the system property busted.server is set, its value
	 * takes the place of the vendor's server in the url.
	 * 
	 * @return the response body
	 */
	public static String doPostRequest(String url,
			LinkedHashMap<String, String> parameters) throws IOException {
		// Example: with the property set to a local host and port, a url beginning with SERVER
		// keeps its path but gets the local base in front. Urls on other hosts are left untouched.
		String server = System.getProperty("busted.server");
		if (server != null && url.startsWith(SERVER)) {
			url = server + url.substring(SERVER.length());
		}

		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> parameter : parameters.entrySet()) {
			// Pairs are joined in insertion order, which the LinkedHashMap keeps. An empty map
			// posts an empty body.
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
					.append('=')
					.append(URLEncoder.encode(parameter.getValue(), "UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			// Waits at most 15 s to connect and 30 s for each read, so a stalled server ends in an
			// IOException instead of blocking the background thread indefinitely.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			// ClientProtocolException extends IOException, so callers catch it along with
			// connection failures. The body is never read for these statuses.
			if (status >= 300) {
				throw new ClientProtocolException("HTTP " + status + " from " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream response = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Copies the body in 4096-byte blocks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				response.write(buffer, 0, n);
			}
			in.close();
			return response.toString("UTF-8");
		} finally {
			// Runs on every path, including the thrown status error.
			connection.disconnect();
		}
	}
}
