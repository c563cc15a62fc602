/*
 * Makes blocking HTTP requests over HttpURLConnection and returns the reply body decoded as UTF-8.
 * getString and sendPost both go through one private request. A null body means a GET and a
 * non-null body means a POST of that text. The connection is closed in every case, including on
 * failure.
 */
package com.games.gp.sdks.account;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the servers. Each returns the response body; a failure, an error status
 * among them, throws.
 */
public class HttpClientUtil {
	/**
	 * Used as both the connect and the read timeout, in milliseconds, so each phase may take up to
	 * 15 s.
	 */
	private static final int TIMEOUT = 15000;

	public static String getString(String url) throws IOException {
		return request(url, null);
	}

	public static String sendPost(String url, String body) throws IOException {
		return request(url, body);
	}

	private static String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			// Only a non-null body switches to POST, and an empty string still counts as one, so a
			// null body leaves the default method, GET.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// HttpURLConnection throws here for an error status such as 404 or 500, so only a
			// successful reply is read.
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					reply.write(buffer, 0, n);
				}
				return reply.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			// Runs after the stream is closed, whether the read returned or threw.
			conn.disconnect();
		}
	}
}
