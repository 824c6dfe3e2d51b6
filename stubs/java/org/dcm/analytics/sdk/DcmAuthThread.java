/*
 * Stand-in for the analytics SDK's authentication step (org.dcm.analytics, not served on Maven
 * Central). execute(authUrl, clientKey, appId, firebaseId, packageName) posts the four values as
 * a form to authUrl on a background thread; the answer and any failure are dropped, as the app
 * expects nothing back.
 */
package org.dcm.analytics.sdk;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class DcmAuthThread {
    public Thread execute(final String... params) {
        Thread thread = new Thread(() -> authenticate(params), "DcmAuthThread");
        thread.start();
        return thread;
    }

    private void authenticate(String[] params) {
        if (params == null || params.length < 5 || params[0] == null) {
            return;
        }
        HttpURLConnection con = null;
        try {
            String body = "client_key=" + encode(params[1]) + "&app_id=" + encode(params[2])
                    + "&instance_id=" + encode(params[3]) + "&package_name=" + encode(params[4]);
            con = (HttpURLConnection) new URL(params[0]).openConnection();
            con.setRequestMethod("POST");
            con.setConnectTimeout(15000);
            con.setReadTimeout(15000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            con.getResponseCode();
        } catch (Exception e) {
            // not reachable: nothing to do
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static String encode(String value) throws java.io.UnsupportedEncodingException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
