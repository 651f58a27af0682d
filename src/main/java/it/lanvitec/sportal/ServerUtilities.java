/*
 * Sends this device's registration to the app server and withdraws it. register and unregister
 * each build a small parameter map and hand it to post, which form-encodes it and sends a single
 * HTTP POST. register turns any IOException into a false return value, while unregister only logs
 * the failure. A reply with a status other than 200 counts as a failure in both.
 */
package it.lanvitec.sportal;

import static it.lanvitec.sportal.CommonUtilities.SERVER_URL;
import static it.lanvitec.sportal.CommonUtilities.TAG;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Talks to the app server: register and unregister POST the registration id to SERVER_URL, the
 * first with the topics ("default|topnews|team") and the frequency.
 */
public final class ServerUtilities {

	/**
	 * Registers this device at the server. Returns false when the server can't be reached or
	 * refuses.
	 */
	static boolean register(final Context context, final String regId, final String param, final String freq) {
		Log.i(TAG, "registering device (regId = " + regId + ")");
		// The keys regId, param and freq become the form field names exactly as written, because
		// post encodes only the values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		params.put("param", param);
		params.put("freq", freq);
		try {
			// The method returns true only when post finishes without throwing, which needs a 200
			// reply.
			post(SERVER_URL + "/register", params);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "Failed to register: " + e);
			return false;
		}
	}

	/**
	 * Unregisters this device at the server.
	 */
	static void unregister(final Context context, final String regId) {
		Log.i(TAG, "unregistering device (regId = " + regId + ")");
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", regId);
		try {
			// Errors are logged and swallowed here, so the caller cannot tell whether
			// unregistering succeeded.
			post(SERVER_URL + "/unregister", params);
		} catch (IOException e) {
			Log.e(TAG, "Failed to unregister: " + e);
		}
	}

	/**
	 * POSTs params form-encoded to endpoint; any status other than 200 is an IOException.
	 */
	private static void post(String endpoint, Map<String, String> params) throws IOException {
		StringBuilder bodyBuilder = new StringBuilder();
		// Fields are joined in HashMap iteration order, not insertion order. With regId=abc and
		// freq=1 the body is either "regId=abc&freq=1" or "freq=1&regId=abc".
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> param = iterator.next();
			// String.valueOf turns a null value into the text "null" rather than throwing. Each
			// value is URL-encoded as UTF-8, so "default|topnews" is sent as "default%7Ctopnews".
			bodyBuilder.append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
			if (iterator.hasNext()) bodyBuilder.append('&');
		}
		// The exact byte count must be known before connecting, because fixed-length streaming
		// mode below declares it up front.
		byte[] bytes = bodyBuilder.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setFixedLengthStreamingMode(bytes.length);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// Reading the response code completes the request. Any status other than 200 is raised
			// as an IOException carrying the code.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) throw new IOException("Post failed with error code " + status);
		} finally {
			// The finally block disconnects on both the success path and the failure path.
			conn.disconnect();
		}
	}
}
