package com.garnoro.video.popup.exit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one URL over HTTP and keeps the response body.
 */
public class RestClient {
	private final String url;
	private String response;

	public RestClient(String url) {
		this.url = url;
	}

	/**
	 * Sends the request; 0 is GET, the only method the callers send. A failed request throws and
	 * leaves no response.
	 */
	public void execute(int requestMethod) throws IOException {
		// Blocks on network I/O, so callers must run it off the main thread.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// An error status makes getInputStream throw, so response keeps its earlier value.
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			// Decoded as UTF-8 whatever charset the server declares.
			response = body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public String getResponse() {
		return response;
	}
}
