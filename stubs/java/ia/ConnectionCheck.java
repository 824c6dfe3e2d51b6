/*
 * Stand-in for the analytics SDK's connection settings (org.dcm.analytics, not served on Maven
 * Central; its obfuscated class ia.ConnectionCheck). Holds the authentication URL and client id
 * that DcmAuthThread posts to, and tells whether the device is online.
 */
package ia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class ConnectionCheck {
    private final URL url;
    private String clientId;

    public ConnectionCheck(String authUrl) throws MalformedURLException {
        url = new URL(authUrl);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /** The client key sent with the authentication is the client id. */
    public String getClientKey() {
        return clientId;
    }

    public String getAuthUrl() {
        return url.toString();
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
