/*
 * Builds a TLS context and registers it as the https scheme on the given client's connection
 * manager, with browser-compatible hostname checks. It changes and returns that same client rather
 * than a new one.
 */
package com.telrifen.android.sdk;

import com.telrifen.android.http.HttpClient;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class SSLClient {
	public static HttpClient getSSLClient(HttpClient httpclient) {
		try {
			SSLContext ctx = SSLContext.getInstance("TLS");
			// default trust managers validate the server certificate chain
			ctx.init(null, null, null);
			SSLSocketFactory ssf = new MySSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			ClientConnectionManager ccm = httpclient.getConnectionManager();
			SchemeRegistry sr = ccm.getSchemeRegistry();
			// Registering under the name https replaces any earlier https scheme in this registry,
			// so later https requests use ssf on port 443 by default.
			sr.register(new Scheme("https", ssf, 443));
			return httpclient;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure during setup yields null, so callers must check the result before using
			// it.
			return null;
		}
	}
}
