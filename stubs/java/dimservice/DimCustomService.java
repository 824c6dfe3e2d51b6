/*
 * Stand-in for the ID-manager app's custom service interface (that app is outside this project):
 * register names the app's receivers for ID events and returns 0 when accepted; the outcome then
 * arrives on the callback.
 */
package dimservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface DimCustomService extends IInterface {
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppServiceCustom";

    int register(String serviceKey, String idChangedReceiver, String idRemovedReceiver,
            String authChangedReceiver, String otherReceiver, DimCallbackHost.DimCallback callback)
            throws RemoteException;

    final class DimCustomServiceStub {
        private DimCustomServiceStub() {
        }

        public static DimCustomService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof DimCustomService ? (DimCustomService) local : new Proxy(binder);
        }

        static final class Proxy extends RemoteServiceProxy implements DimCustomService {
            Proxy(IBinder remote) {
                super(remote);
            }

            @Override
            public int register(String serviceKey, String idChangedReceiver, String idRemovedReceiver,
                    String authChangedReceiver, String otherReceiver, DimCallbackHost.DimCallback callback)
                    throws RemoteException {
                throw unavailable();
            }
        }
    }
}
