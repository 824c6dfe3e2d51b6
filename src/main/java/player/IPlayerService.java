/*
 * A Binder interface for the player service. The stub side turns each incoming transaction code
 * back into a call on the service and writes the result into the reply. The proxy side writes the
 * same arguments in the same order and reads the reply back. Both sides must agree on every code
 * and on the order of fields inside each parcel, so the constant list, onTransact and the proxy
 * methods have to change together. asInterface chooses between the two sides: a binder from the
 * same process yields the service object itself, and any other binder is wrapped in a proxy.
 */
package player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixvano.android.dhits.data.Music;
import com.ixvano.android.dhits.data.Video;

/**
 * The interface PlayerService and TrialPlayerService give their bound clients (the interface aidl
 * generates from IPlayerService.aidl).
 */
public interface IPlayerService extends IInterface {

    /**
     * The interface token. The proxy writes it first in every request, and the stub checks it
     * before reading any arguments, so both ends must hold this exact string.
     */
    String DESCRIPTOR = "com.ixvano.android.dhits.player.IPlayerService";

    boolean isSupported(String id) throws RemoteException;

    int getRepeatMode() throws RemoteException;

    /** Whether a video is playing. */
    boolean isPaused() throws RemoteException;

    void unregisterVideoPlayerCallback(IVideoPlayerCallbackListener callback) throws RemoteException;

    /** Whether music or video is playing. */
    boolean isPrepared() throws RemoteException;

    void unregisterCallback(PlayerCallback callback) throws RemoteException;

    void stop() throws RemoteException;

    Music getCurrentMusic() throws RemoteException;

    void unregisterSleepTimer() throws RemoteException;

    /**
     * Minutes cross the binder as a plain int. Neither side of the binder checks its range.
     */
    void registerSleepTimer(int minutes) throws RemoteException;

    /**
     * statusOnly crosses as 1 or 0, and the stub treats any non-zero value as true.
     */
    void registerCallback(PlayerCallback callback, boolean statusOnly) throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    int getStatus() throws RemoteException;

    int getSleepTimerTimeLeft() throws RemoteException;

    boolean isRunning() throws RemoteException;

    Video getCurrentVideo() throws RemoteException;

    int getSettingSleepTime() throws RemoteException;

    void registerVideoPlayerCallback(IVideoPlayerCallbackListener callback, boolean statusOnly) throws RemoteException;

    /**
     * Base of the service-side object. Being abstract, it is subclassed by the service, which
     * implements the interface methods. The binder runtime delivers remote calls to onTransact.
     */
    abstract class PlayerServiceStub extends Binder implements IPlayerService {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, starting with
         * isSupported. With FIRST_CALL_TRANSACTION equal to 1, registerVideoPlayerCallback is 19.
         * Client and service must share this numbering, or a call lands on the wrong method.
         */
        static final int TRANSACTION_isSupported = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getRepeatMode = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isPaused = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterVideoPlayerCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isPrepared = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getCurrentMusic = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_unregisterSleepTimer = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_registerSleepTimer = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getSleepTimerTimeLeft = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_isRunning = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getCurrentVideo = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getSettingSleepTime = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_registerVideoPlayerCallback = IBinder.FIRST_CALL_TRANSACTION + 18;

        public PlayerServiceStub() {
            // attachInterface records this object under DESCRIPTOR. queryLocalInterface later
            // finds it there when the binder is used within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IPlayerService asInterface(IBinder obj) {
            // A null binder gives a null interface.
            if (obj == null) {
                return null;
            }
            // A binder from this process answers with the stub itself, so its calls skip parceling
            // entirely. A binder from another process answers null here and gets a proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPlayerService) {
                return (IPlayerService) iin;
            }
            return new PlayerServiceProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the user call range carry the interface token. Framework codes such as
            // INTERFACE_TRANSACTION carry none, so checking them would fail. enforceInterface
            // throws SecurityException when the token differs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // A descriptor query is answered with the token string and returns at once,
                // without the exception header that the other cases write.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                // Each case reads its arguments in the order the proxy wrote them, then calls the
                // service. It writes writeNoException before any result, because the proxy's
                // readException expects that header first. Booleans go out as 1 or 0.
                case TRANSACTION_isSupported: {
                    boolean result = isSupported(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getRepeatMode: {
                    int result = getRepeatMode();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_isPaused: {
                    boolean result = isPaused();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_unregisterVideoPlayerCallback:
                    // The callback arrives as a binder and is turned back into the callback
                    // interface before the service sees it.
                    unregisterVideoPlayerCallback(IVideoPlayerCallbackListener.VideoCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_isPrepared: {
                    boolean result = isPrepared();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(PlayerCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_stop:
                    stop();
                    reply.writeNoException();
                    break;
                case TRANSACTION_getCurrentMusic: {
                    Music result = getCurrentMusic();
                    reply.writeNoException();
                    // writeTypedObject writes a presence marker ahead of the object, so a null
                    // Music reaches the proxy as null.
                    reply.writeTypedObject(result, Parcelable_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_unregisterSleepTimer:
                    unregisterSleepTimer();
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerSleepTimer:
                    registerSleepTimer(data.readInt());
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerCallback: {
                    // The binder is read before the flag because the proxy wrote it first.
                    // Swapping the two reads would misread the parcel.
                    PlayerCallback callback = PlayerCallback.Stub.asInterface(data.readStrongBinder());
                    registerCallback(callback, data.readInt() != 0);
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_getCurrentPosition: {
                    int result = getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getDuration: {
                    int result = getDuration();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getStatus: {
                    int result = getStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_getSleepTimerTimeLeft: {
                    int result = getSleepTimerTimeLeft();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_isRunning: {
                    boolean result = isRunning();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getCurrentVideo: {
                    Video result = getCurrentVideo();
                    reply.writeNoException();
                    reply.writeTypedObject(result, Parcelable_WRITE_RETURN_VALUE);
                    break;
                }
                case TRANSACTION_getSettingSleepTime: {
                    int result = getSettingSleepTime();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_registerVideoPlayerCallback: {
                    IVideoPlayerCallbackListener callback = IVideoPlayerCallbackListener.VideoCallbackStub.asInterface(data.readStrongBinder());
                    registerVideoPlayerCallback(callback, data.readInt() != 0);
                    reply.writeNoException();
                    break;
                }
                default:
                    // Unknown codes, and framework codes other than the descriptor query, go to
                    // Binder's own handling, which returns false for codes it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
            // Every handled case ends here, telling the binder runtime that the call was
            // understood.
            return true;
        }

        /**
         * Marks the written object as a return value, which lets a Parcelable release resources it
         * no longer needs once written.
         */
        static final int Parcelable_WRITE_RETURN_VALUE = android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE;

        /** Calls to a service living in another process. */
        public static class PlayerServiceProxy implements IPlayerService {
            /**
             * The remote binder. Every proxy call is a synchronous transact on it, because the
             * flags are 0, so the caller blocks until the service replies.
             */
            private final IBinder remote;

            public PlayerServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Owns both parcels. data is recycled in every outcome, and reply only on failure. On
             * success the caller receives reply and must recycle it itself.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Reads the header written by writeNoException. An exception thrown by the
                    // service is rethrown here, before any result is read.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            private Parcel begin() {
                Parcel data = Parcel.obtain();
                // Every request starts with the token that onTransact checks, and arguments have
                // to be written after it.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * For calls whose reply is a single int. Booleans come back as 1 or 0, and the callers
             * compare the value with 0.
             */
            private int readInt(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                try {
                    return reply.readInt();
                } finally {
                    reply.recycle();
                }
            }

            private void run(int code, Parcel data) throws RemoteException {
                // For void calls. The reply holds only the exception header, which call has
                // already checked, so the reply is recycled at once.
                call(code, data).recycle();
            }

            @Override
            public boolean isSupported(String id) throws RemoteException {
                Parcel data = begin();
                // A null id is written as a null string, and the stub reads it back as null.
                data.writeString(id);
                return readInt(TRANSACTION_isSupported, data) != 0;
            }

            @Override
            public int getRepeatMode() throws RemoteException {
                return readInt(TRANSACTION_getRepeatMode, begin());
            }

            @Override
            public boolean isPaused() throws RemoteException {
                return readInt(TRANSACTION_isPaused, begin()) != 0;
            }

            @Override
            public void unregisterVideoPlayerCallback(IVideoPlayerCallbackListener callback) throws RemoteException {
                Parcel data = begin();
                // writeStrongInterface sends the callback's binder, or a null binder when the
                // callback is null.
                data.writeStrongInterface(callback);
                run(TRANSACTION_unregisterVideoPlayerCallback, data);
            }

            @Override
            public boolean isPrepared() throws RemoteException {
                return readInt(TRANSACTION_isPrepared, begin()) != 0;
            }

            @Override
            public void unregisterCallback(PlayerCallback callback) throws RemoteException {
                Parcel data = begin();
                data.writeStrongInterface(callback);
                run(TRANSACTION_unregisterCallback, data);
            }

            @Override
            public void stop() throws RemoteException {
                run(TRANSACTION_stop, begin());
            }

            @Override
            public Music getCurrentMusic() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCurrentMusic, begin());
                try {
                    // readTypedObject reads the presence marker first and returns null when the
                    // service sent none.
                    return reply.readTypedObject(Music.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void unregisterSleepTimer() throws RemoteException {
                run(TRANSACTION_unregisterSleepTimer, begin());
            }

            @Override
            public void registerSleepTimer(int minutes) throws RemoteException {
                Parcel data = begin();
                // Sent as given. A zero or negative count goes through unchanged.
                data.writeInt(minutes);
                run(TRANSACTION_registerSleepTimer, data);
            }

            @Override
            public void registerCallback(PlayerCallback callback, boolean statusOnly) throws RemoteException {
                Parcel data = begin();
                // The order must match the stub: the binder first, then the flag as 1 or 0.
                data.writeStrongInterface(callback);
                data.writeInt(statusOnly ? 1 : 0);
                run(TRANSACTION_registerCallback, data);
            }

            @Override
            public int getCurrentPosition() throws RemoteException {
                return readInt(TRANSACTION_getCurrentPosition, begin());
            }

            @Override
            public int getDuration() throws RemoteException {
                return readInt(TRANSACTION_getDuration, begin());
            }

            @Override
            public int getStatus() throws RemoteException {
                return readInt(TRANSACTION_getStatus, begin());
            }

            @Override
            public int getSleepTimerTimeLeft() throws RemoteException {
                return readInt(TRANSACTION_getSleepTimerTimeLeft, begin());
            }

            @Override
            public boolean isRunning() throws RemoteException {
                return readInt(TRANSACTION_isRunning, begin()) != 0;
            }

            @Override
            public Video getCurrentVideo() throws RemoteException {
                Parcel reply = call(TRANSACTION_getCurrentVideo, begin());
                try {
                    // Same as getCurrentMusic: a null video from the service comes back as null.
                    return reply.readTypedObject(Video.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public int getSettingSleepTime() throws RemoteException {
                return readInt(TRANSACTION_getSettingSleepTime, begin());
            }

            @Override
            public void registerVideoPlayerCallback(IVideoPlayerCallbackListener callback, boolean statusOnly) throws RemoteException {
                Parcel data = begin();
                // As in registerCallback, the binder goes first and the flag second, matching the
                // stub's reads.
                data.writeStrongInterface(callback);
                data.writeInt(statusOnly ? 1 : 0);
                run(TRANSACTION_registerVideoPlayerCallback, data);
            }
        }
    }
}
