package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the gateway's verification URL for the status of a transaction. Returns the reply when it
 * names the gateway's transaction id, else an empty string.
 */
public class StatusVerifier {

	public String checkStatus(String verifyUrl, String params, String atomTxnId) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(verifyUrl + "?" + params).openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		StringBuilder reply = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				reply.append(line);
			}
		} finally {
			connection.disconnect();
		}
		System.out.println("Verification response for " + atomTxnId + " :: " + reply);
		return atomTxnId != null && reply.indexOf(atomTxnId) != -1 ? reply.toString() : "";
	}
}
