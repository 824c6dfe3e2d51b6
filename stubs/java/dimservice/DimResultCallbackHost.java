/*
 * Stand-in for the ID-manager app's result callback (that app is outside this project): the
 * answers to ID induction, ID setting, registration and auth-OTP requests, each tagged with the
 * caller's session parameter.
 */
package dimservice;

import android.os.RemoteException;

public final class DimResultCallbackHost {
    private DimResultCallbackHost() {
    }

    public interface DimResultCallback {
        void onInductionResult(int result, int detail, String sessionParam) throws RemoteException;

        void onRegisterResult(int result, int detail, String sessionParam) throws RemoteException;

        void onIdSettingResult(int result, String sessionParam) throws RemoteException;

        void onUnregisterResult(int result, int detail, String sessionParam) throws RemoteException;

        void onAuthOtpResult(int result, String authOtp, String sessionParam) throws RemoteException;

        void onTokenResult(int result, String token, String sessionParam) throws RemoteException;
    }
}
