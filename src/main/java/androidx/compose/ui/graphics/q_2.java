/*
 * Turns on TLS session tickets for the given SSL socket.
 */
package androidx.compose.ui.graphics;

import android.net.ssl.SSLSockets;

import javax.net.ssl.SSLSocket;

public final class q_2 {
    public static void d(SSLSocket socket) {
        SSLSockets.setUseSessionTickets(socket, true);
    }
}
