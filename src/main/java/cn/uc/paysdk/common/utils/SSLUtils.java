package cn.uc.paysdk.common.utils;

import javax.net.ssl.HttpsURLConnection;

public class SSLUtils {

	/**
	 * No certificate ships with the app, so the server is checked against the platform's trusted
	 * certificates.
	 */
	public static void setCertificate(HttpsURLConnection connection) {
		connection.setSSLSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
	}
}
