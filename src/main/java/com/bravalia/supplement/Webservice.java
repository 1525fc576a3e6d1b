/*
 * Synchronous HTTP POST helper: it writes a form-encoded body, reads the whole reply as one UTF-8
 * string and disconnects. It blocks, so on Android it belongs off the main thread.
 */
package com.bravalia.supplement;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class Webservice {

	/** Posts data to url and returns the body of the reply. */
	public static String callWebService(String url, String data) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
			// The \A delimiter, start of input, makes next() return the entire stream as one
			// token. An empty body has no token, hence the empty-string fallback.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			String result = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			return result;
		} finally {
			// The connection is closed even when writing or reading throws, and the IOException
			// still reaches the caller.
			connection.disconnect();
		}
	}
}
