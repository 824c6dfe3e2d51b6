/*
 * Stand-in for the ID-manager app's OIDC service interface (that app is outside this project):
 * requestAuthOtp returns 0 when the request was taken; the OTP then arrives on
 * DimResultCallback.onAuthOtpResult with the caller's session parameter.
 */
package dimservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OidcService extends IInterface {
    String DESCRIPTOR = "com.ixvano.android.idmanager.IDimServiceAppOIDCService";

    int requestAuthOtp(String serviceKey, String sessionParam, DimResultCallbackHost.DimResultCallback callback)
            throws RemoteException;

    final class OidcServiceStub {
        public static final int TRANSACTION_CODE = IBinder.FIRST_CALL_TRANSACTION;

        private OidcServiceStub() {
        }

        public static final class Proxy extends RemoteServiceProxy implements OidcService {
            public Proxy(IBinder remote) {
                super(remote);
            }

            @Override
            public int requestAuthOtp(String serviceKey, String sessionParam,
                    DimResultCallbackHost.DimResultCallback callback) throws RemoteException {
                throw unavailable();
            }
        }
    }
}
