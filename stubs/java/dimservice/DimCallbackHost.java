/*
 * Stand-in for the ID-manager app's service interfaces (that app is outside this project).
 * DimCallback is the callback the SDK hands to the ID-manager's services: the final result comes
 * as onResponse (success) or onStatus (failure); the other events only report progress.
 */
package dimservice;

import android.os.RemoteException;

public final class DimCallbackHost {
    private DimCallbackHost() {
    }

    public interface DimCallback {
        void onResponse(int responseCode) throws RemoteException;

        void onEvent(int eventCode, String accountId, boolean canRead, boolean canDisplay, boolean statusBar)
                throws RemoteException;

        void onStatus(int statusCode) throws RemoteException;

        void onConnected() throws RemoteException;

        void onDisconnected() throws RemoteException;

        void onCancel() throws RemoteException;
    }
}
