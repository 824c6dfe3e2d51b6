/*
 * Stand-in for the binder proxies of the ID-manager app's services (that app is outside this
 * project and never installed here): a call through a proxy to another process fails with
 * RemoteException, which the SDK treats as "the ID-manager app is not usable". A service running in
 * this process is reached directly through queryLocalInterface instead.
 */
package dimservice;

import android.os.IBinder;
import android.os.RemoteException;

class RemoteServiceProxy {
    final IBinder remote;

    RemoteServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    public IBinder asBinder() {
        return remote;
    }

    RemoteException unavailable() {
        return new RemoteException("The ID-manager app is not available");
    }
}
