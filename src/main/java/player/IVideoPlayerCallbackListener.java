/*
 * Defines the one-way Binder callback contract that carries a video player's events to a bound
 * client, and the code that moves each call between processes. A sender gets a Proxy from
 * VideoCallbackStub.asInterface. The Proxy writes the interface token, the arguments and a
 * per-method transaction code into a Parcel and sends it without waiting. On the receiving side, a
 * VideoCallbackStub subclass reads the arguments back in the same order in onTransact and calls
 * its own implementation. Both sides must agree on the codes and on the order of every argument.
 */
package player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixvano.android.dhits.data.Video;
import com.ixvano.android.dhits.data.VideoPlayingTask;

/**
 * Video player events PlayerService sends to its bound clients (the interface aidl generates from
 * IVideoPlayerCallbackListener.aidl).
 */
public interface IVideoPlayerCallbackListener extends IInterface {

    /**
     * Written as the first token of every call parcel and checked on receipt. It is also the key
     * for the local-interface lookup, so peers holding different values reject each other's calls.
     */
    String DESCRIPTOR = "com.ixvano.android.dhits.player.IVideoPlayerCallbackListener";

    void onSeekCompleted(int status) throws RemoteException;

    void onVideoEnded() throws RemoteException;

    void onVideoStarted(int status, Video video) throws RemoteException;

    void onVideoSelected(int index, Video video) throws RemoteException;

    void onPlaybackStarted() throws RemoteException;

    void onVideoPlayingTaskChanged(VideoPlayingTask task, boolean changed) throws RemoteException;

    void onBufferingUpdate(int status) throws RemoteException;

    void onPlaybackUpdate(Video video, int position, int duration) throws RemoteException;

    void onPlaybackStopped() throws RemoteException;

    abstract class VideoCallbackStub extends Binder implements IVideoPlayerCallbackListener {
        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order; for example,
         * onPlaybackUpdate is FIRST_CALL_TRANSACTION + 7. Proxy and Stub share these constants, so
         * renumbering one sends a peer that uses the old numbers to the wrong method.
         */
        static final int TRANSACTION_onSeekCompleted = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onVideoEnded = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onVideoStarted = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onVideoSelected = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onPlaybackStarted = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onVideoPlayingTaskChanged = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onBufferingUpdate = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onPlaybackUpdate = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onPlaybackStopped = IBinder.FIRST_CALL_TRANSACTION + 8;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface in asInterface find it
         * when the binder is used inside its own process.
         */
        public VideoCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the object itself when the binder lives in this
         * process, so calls then run directly, with no parceling and not one-way. Otherwise
         * returns a Proxy that forwards each call over the binder.
         */
        public static IVideoPlayerCallbackListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IVideoPlayerCallbackListener) {
                return (IVideoPlayerCallbackListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry the interface token, so framework codes such as
            // INTERFACE_TRANSACTION skip the check. A call parcel with the wrong token makes
            // enforceInterface throw before any method runs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query by writing DESCRIPTOR into the reply, and returns
                // early.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSeekCompleted:
                    onSeekCompleted(data.readInt());
                    break;
                case TRANSACTION_onVideoEnded:
                    onVideoEnded();
                    break;
                // Reads follow the Proxy's write order: status, then the Video. A Video written as
                // null comes back as null, so implementations must accept a null Video.
                case TRANSACTION_onVideoStarted: {
                    int status = data.readInt();
                    onVideoStarted(status, data.readTypedObject(Video.CREATOR));
                    break;
                }
                case TRANSACTION_onVideoSelected: {
                    int index = data.readInt();
                    onVideoSelected(index, data.readTypedObject(Video.CREATOR));
                    break;
                }
                case TRANSACTION_onPlaybackStarted:
                    onPlaybackStarted();
                    break;
                // The boolean travels as an int, and any non-zero value reads as true.
                case TRANSACTION_onVideoPlayingTaskChanged: {
                    VideoPlayingTask task = data.readTypedObject(VideoPlayingTask.CREATOR);
                    onVideoPlayingTaskChanged(task, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_onBufferingUpdate:
                    onBufferingUpdate(data.readInt());
                    break;
                // The Video comes first and duration last, matching onPlaybackUpdate in the Proxy.
                // Swapping the two int reads would silently swap position and duration.
                case TRANSACTION_onPlaybackUpdate: {
                    Video video = data.readTypedObject(Video.CREATOR);
                    int position = data.readInt();
                    onPlaybackUpdate(video, position, data.readInt());
                    break;
                }
                case TRANSACTION_onPlaybackStopped:
                    onPlaybackStopped();
                    break;
                // Codes not listed here are left to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Reports the call as handled; nothing is written to the reply for event calls.
            return true;
        }

        /** One-way calls to a callback living in another process. */
        private static class Proxy implements IVideoPlayerCallbackListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The token must precede the arguments so the receiving Stub's enforceInterface
             * accepts the parcel.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * FLAG_ONEWAY makes transact return without waiting for the receiver, so no reply
             * parcel is passed and exceptions thrown by the receiver's method never reach the
             * caller. The finally block returns the parcel to the pool even if transact throws.
             */
            private void send(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onSeekCompleted(int status) throws RemoteException {
                Parcel data = begin();
                data.writeInt(status);
                send(TRANSACTION_onSeekCompleted, data);
            }

            @Override
            public void onVideoEnded() throws RemoteException {
                send(TRANSACTION_onVideoEnded, begin());
            }

            @Override
            public void onVideoStarted(int status, Video video) throws RemoteException {
                Parcel data = begin();
                data.writeInt(status);
                data.writeTypedObject(video, 0);
                send(TRANSACTION_onVideoStarted, data);
            }

            @Override
            public void onVideoSelected(int index, Video video) throws RemoteException {
                Parcel data = begin();
                data.writeInt(index);
                data.writeTypedObject(video, 0);
                send(TRANSACTION_onVideoSelected, data);
            }

            @Override
            public void onPlaybackStarted() throws RemoteException {
                send(TRANSACTION_onPlaybackStarted, begin());
            }

            @Override
            public void onVideoPlayingTaskChanged(VideoPlayingTask task, boolean changed) throws RemoteException {
                Parcel data = begin();
                data.writeTypedObject(task, 0);
                data.writeInt(changed ? 1 : 0);
                send(TRANSACTION_onVideoPlayingTaskChanged, data);
            }

            @Override
            public void onBufferingUpdate(int status) throws RemoteException {
                Parcel data = begin();
                data.writeInt(status);
                send(TRANSACTION_onBufferingUpdate, data);
            }

            @Override
            public void onPlaybackUpdate(Video video, int position, int duration) throws RemoteException {
                Parcel data = begin();
                data.writeTypedObject(video, 0);
                data.writeInt(position);
                data.writeInt(duration);
                send(TRANSACTION_onPlaybackUpdate, data);
            }

            @Override
            public void onPlaybackStopped() throws RemoteException {
                send(TRANSACTION_onPlaybackStopped, begin());
            }
        }
    }
}
