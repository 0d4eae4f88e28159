/*
 * Single HTTP helper that every screen and test uses to reach the backend. Parameters go out as
 * one form-encoded POST over HttpURLConnection, and the response body comes back as a UTF-8
 * string, with error statuses turned into exceptions.
 */
package com.cyvobex.OneWayTaxi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class CustomHttpClient {

	// POSTs the pairs form-encoded and returns the body; the system property
	// "server" (e.g. http://127.0.0.1:8080) replaces the URL's scheme and host
	public static String executeHttpPost(String url,
			ArrayList<NameValuePair> postParameters) throws Exception {
		String server = System.getProperty("server");
		if (server != null && server.length() > 0) {
			url = server + new URL(url).getFile();
		}
		// Pairs are joined in list order, so repeated p[] names keep the order the statement's
		// placeholders expect; each name and value is URL-encoded, e.g. p[] becomes p%5B%5D.
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : postParameters) {
			if (form.length() > 0)
				form.append('&');
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url)
				.openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			// Statuses of 400 and up carry their body on the error stream, which may be null; the
			// loop then reads nothing.
			InputStream in = status < 400 ? connection.getInputStream()
					: connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; in != null && (n = in.read(buffer)) > 0;)
				body.write(buffer, 0, n);
			// The error body goes into the exception message along with the status.
			if (status >= 400)
				throw new Exception("HTTP " + status + ": "
						+ body.toString("UTF-8"));
			return body.toString("UTF-8");
		} finally {
			// disconnect runs on both the return path and the throw path.
			connection.disconnect();
		}
	}
}
