/*
 * Stand-in for the ID-manager app's authentication service interface (that app is outside this
 * project): startAuthentication returns 0 when the request was taken, and the outcome then
 * arrives on the callback.
 */
package dimservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DimAppService extends IInterface {
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppService";

    int startAuthentication(String serviceKey, DimCallbackHost.DimCallback callback) throws RemoteException;

    final class DimAppServiceStub {
        private DimAppServiceStub() {
        }

        public static DimAppService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof DimAppService ? (DimAppService) local : new Proxy(binder);
        }

        static final class Proxy extends RemoteServiceProxy implements DimAppService {
            Proxy(IBinder remote) {
                super(remote);
            }

            @Override
            public int startAuthentication(String serviceKey, DimCallbackHost.DimCallback callback)
                    throws RemoteException {
                throw unavailable();
            }
        }
    }
}
