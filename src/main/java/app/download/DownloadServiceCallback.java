/*
 * Carries download events between processes over a Binder. On the sending side, the Proxy packs
 * each call into a Parcel: the interface token first, then the arguments, sent under a fixed
 * transaction code. On the receiving side, CallbackStub checks the token, reads the arguments back
 * in the same order and calls the matching method. asInterface chooses between the local object
 * and a Proxy. Each call waits for the reply, and an exception written into that reply is rethrown
 * to the caller.
 */
package app.download;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Events the purchased-track download service (CloudRightsDownloadService) sends to its bound
 * clients (the interface aidl generates from DownloadServiceCallback.aidl). Track ids are the
 * cloud_rights row ids as decimal strings.
 */
public interface DownloadServiceCallback extends IInterface {

    /**
     * Both sides write and check this token. A Proxy and a stub built with different strings fail
     * each other's calls in enforceInterface.
     */
    String DESCRIPTOR = "app.download.DownloadServiceCallback";

    /** Progress of the running download in percent. */
    void onStatusChanged(int progress) throws RemoteException;

    /** A download failed: errorCode and, in extras, "error_type" (0 server, 1 request, 2 device or network). */
    void onEvent(String trackId, int errorCode, Bundle extras) throws RemoteException;

    /** A download was withdrawn before it finished. */
    void onDownloaded(String trackId) throws RemoteException;

    /** A download started. */
    void onDownloadStart(String trackId) throws RemoteException;

    /** A download-all run came to its end. */
    void onFinished() throws RemoteException;

    /** A download finished and was saved. */
    void onResult(Bundle result, String trackId) throws RemoteException;

    abstract class CallbackStub extends Binder implements DownloadServiceCallback {
        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION, so onResult is
         * FIRST_CALL_TRANSACTION + 5. Both the Proxy and onTransact switch on these numbers, so
         * the two processes must agree on them.
         */
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onDownloaded = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onDownloadStart = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onFinished = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 5;

        /**
         * Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
         * returns it.
         */
        public CallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process yields the stub itself, so calls
         * run directly without parcels; any other binder is wrapped in a Proxy.
         */
        public static DownloadServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof DownloadServiceCallback) {
                return (DownloadServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the call range carries a token. INTERFACE_TRANSACTION lies outside that range
            // and is answered with the descriptor without a token check.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStatusChanged:
                    onStatusChanged(data.readInt());
                    break;
                // Arguments are read in the order the Proxy wrote them: track id, error code, then
                // the bundle.
                case TRANSACTION_onEvent: {
                    String trackId = data.readString();
                    int errorCode = data.readInt();
                    onEvent(trackId, errorCode, data.readTypedObject(Bundle.CREATOR));
                    break;
                }
                case TRANSACTION_onDownloaded:
                    onDownloaded(data.readString());
                    break;
                case TRANSACTION_onDownloadStart:
                    onDownloadStart(data.readString());
                    break;
                case TRANSACTION_onFinished:
                    onFinished();
                    break;
                // Here the bundle comes before the track id, the reverse of onEvent, matching the
                // order the Proxy's onResult writes.
                case TRANSACTION_onResult: {
                    Bundle result = data.readTypedObject(Bundle.CREATOR);
                    onResult(result, data.readString());
                    break;
                }
                // Codes not listed here, such as Binder's own system transactions, fall through to
                // Binder's handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Marks the reply as error-free; readException on the calling side consumes this
            // marker.
            reply.writeNoException();
            return true;
        }

        static class Proxy implements DownloadServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flags 0 makes the transaction wait for the reply. Both parcels are recycled in
             * finally, so a caller must not touch data after passing it here.
             */
            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The token is written before any argument, because enforceInterface reads it before
             * the stub reads the arguments.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onStatusChanged(int progress) throws RemoteException {
                Parcel data = start();
                data.writeInt(progress);
                call(TRANSACTION_onStatusChanged, data);
            }

            @Override
            public void onEvent(String trackId, int errorCode, Bundle extras) throws RemoteException {
                Parcel data = start();
                data.writeString(trackId);
                data.writeInt(errorCode);
                // writeTypedObject marks a null bundle with a zero flag, and readTypedObject on
                // the stub side turns it back into null.
                data.writeTypedObject(extras, 0);
                call(TRANSACTION_onEvent, data);
            }

            @Override
            public void onDownloaded(String trackId) throws RemoteException {
                Parcel data = start();
                data.writeString(trackId);
                call(TRANSACTION_onDownloaded, data);
            }

            @Override
            public void onDownloadStart(String trackId) throws RemoteException {
                Parcel data = start();
                data.writeString(trackId);
                call(TRANSACTION_onDownloadStart, data);
            }

            @Override
            public void onFinished() throws RemoteException {
                // No arguments follow the token, so the parcel holds only the interface token.
                call(TRANSACTION_onFinished, start());
            }

            @Override
            public void onResult(Bundle result, String trackId) throws RemoteException {
                Parcel data = start();
                data.writeTypedObject(result, 0);
                data.writeString(trackId);
                call(TRANSACTION_onResult, data);
            }
        }
    }
}
