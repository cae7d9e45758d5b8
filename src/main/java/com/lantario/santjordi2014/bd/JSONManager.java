package com.lantario.santjordi2014.bd;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONManager {

	/**
	 * GETs the url and parses the body as a JSON object; null when the request or the parse fails.
	 */
	public static JSONObject getJSONfromURL(String url) {
		try {
			HttpURLConnection httpConn = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream inputStream = httpConn.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int bufferLength;
				// Reads until the end of the stream, returning -1, into one in-memory body.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					body.write(buffer, 0, bufferLength);
				}
				// The bytes are decoded only once the body is complete, so a UTF-8 character split
				// across two buffers stays whole.
				return new JSONObject(body.toString("UTF-8"));
			} finally {
				// Runs on success and on failure; the outer catch turns any failure, including a
				// body that isn't a JSON object, into null.
				httpConn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
