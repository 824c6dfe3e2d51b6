/*
 * Defines the one-way Binder contract that carries a music player's events to bound clients, and
 * the code that moves each call between processes. A sender gets a Proxy from Stub.asInterface.
 * The Proxy writes the interface token, the arguments in declaration order and a per-method
 * transaction code into a Parcel, then sends it without waiting. A receiver extends Stub, whose
 * onTransact checks the token, reads the arguments back in that same order and calls the matching
 * method. A playing task can arrive whole through notifyPlayingTask, or in parts that
 * onPlayingTaskPartCount announces and notifyPlayingTaskAt delivers.
 */
package player;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixvano.android.dhits.data.Music;
import com.ixvano.android.dhits.data.PlayingTask;

/**
 * Player events the music services send to their bound clients (the interface aidl generates from
 * PlayerCallback.aidl).
 */
public interface PlayerCallback extends IInterface {

    /**
     * Every call parcel opens with this token and the Stub checks it on receipt. It is also the
     * key under which a Stub registers itself for same-process lookup.
     */
    String DESCRIPTOR = "com.ixvano.android.dhits.player.PlayerCallback";

    /** Number of parts a playlist of more than 100 tracks is sent in. */
    void onPlayingTaskPartCount(int count) throws RemoteException;

    /** Playback position of the current track. */
    void onPlaybackPosition(Music music, int position, int duration) throws RemoteException;

    /** The current track changed. */
    void onCurrentMusicChanged(int index, Music music) throws RemoteException;

    /** The play status changed. */
    void onPlayStatusChanged(Music music, int status, boolean isProgram) throws RemoteException;

    /** The My Hits state of a track changed. */
    void onMyHitsChanged(int index, Music music) throws RemoteException;

    /** The whole playing task. */
    void notifyPlayingTask(PlayingTask task, boolean changed) throws RemoteException;

    /** The volume changed. */
    void onVolumeChanged() throws RemoteException;

    /** A playback error code. */
    void onPlaybackError(int code) throws RemoteException;

    /** Playback ended or was stopped. */
    void onStopped() throws RemoteException;

    /** An information code. */
    void onInfo(int code) throws RemoteException;

    /** Download progress of a track. */
    void onDownloadProgress(int progress, Music music) throws RemoteException;

    /** The sleep timer was cancelled. */
    void onSleepTimerCanceled() throws RemoteException;

    /** The trial dialog is due. */
    void onError() throws RemoteException;

    /** The repeat type changed. */
    void onRepeatTypeChanged(int repeatType, boolean canForward) throws RemoteException;

    /** Buffering percent of a track. */
    void onBufferingUpdate(int percent, Music music) throws RemoteException;

    /** The sleep timer was set or counts down (minutes left). */
    void onSleepTimerMinutesLeft(int minutes) throws RemoteException;

    /** The sleep timer ran out. */
    void onSleepTimerFinished() throws RemoteException;

    /** One part of a playlist sent in parts. */
    void notifyPlayingTaskAt(PlayingTask task, int index, boolean changed) throws RemoteException;

    /** A track started preparing. */
    void onPlayStart(Music music, int status, long programId) throws RemoteException;

    abstract class Stub extends Binder implements PlayerCallback {
        /**
         * Nineteen consecutive codes start at FIRST_CALL_TRANSACTION, one per method in
         * declaration order; for example, onPlayStart is FIRST_CALL_TRANSACTION + 18. Proxy and
         * Stub both use these constants, so inserting or reordering a code changes which method a
         * peer with the old numbering reaches.
         */
        static final int TRANSACTION_onPlayingTaskPartCount = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPlaybackPosition = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onCurrentMusicChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onPlayStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onMyHitsChanged = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_notifyPlayingTask = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onVolumeChanged = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onPlaybackError = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onStopped = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onInfo = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_onDownloadProgress = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_onSleepTimerCanceled = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_onRepeatTypeChanged = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_onBufferingUpdate = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_onSleepTimerMinutesLeft = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_onSleepTimerFinished = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_notifyPlayingTaskAt = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_onPlayStart = IBinder.FIRST_CALL_TRANSACTION + 18;

        /**
         * Attaching under DESCRIPTOR is what lets asInterface hand back this very object when the
         * binder is used in the same process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local Stub itself when queryLocalInterface
         * finds one, in which case calls are plain method calls on the caller's thread with no
         * parceling. Otherwise returns a Proxy that forwards each call as a one-way transaction.
         */
        public static PlayerCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof PlayerCallback) {
                return (PlayerCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application codes carry the interface token, so framework codes like
            // INTERFACE_TRANSACTION are not checked. A parcel with a different token makes
            // enforceInterface throw before any method runs.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Descriptor queries get DESCRIPTOR in the reply and return early.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPlayingTaskPartCount:
                    onPlayingTaskPartCount(data.readInt());
                    break;
                case TRANSACTION_onPlaybackPosition:
                    // Arguments are read inline, and Java evaluates them left to right, so the
                    // Music, position and duration are consumed in the order the Proxy wrote them.
                    // Reordering the parameters here without also reordering the Proxy would
                    // misread the parcel.
                    onPlaybackPosition(data.readTypedObject(Music.CREATOR), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onCurrentMusicChanged: {
                    int index = data.readInt();
                    onCurrentMusicChanged(index, data.readTypedObject(Music.CREATOR));
                    break;
                }
                // Order is Music, status, then isProgram as an int where any non-zero value means
                // true. A Music written as null arrives as null.
                case TRANSACTION_onPlayStatusChanged: {
                    Music music = data.readTypedObject(Music.CREATOR);
                    int status = data.readInt();
                    onPlayStatusChanged(music, status, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_onMyHitsChanged: {
                    int index = data.readInt();
                    onMyHitsChanged(index, data.readTypedObject(Music.CREATOR));
                    break;
                }
                // The task comes first and the changed flag last, mirroring notifyPlayingTask in
                // the Proxy. The task itself may be null.
                case TRANSACTION_notifyPlayingTask: {
                    PlayingTask task = data.readTypedObject(PlayingTask.CREATOR);
                    notifyPlayingTask(task, data.readInt() != 0);
                    break;
                }
                case TRANSACTION_onVolumeChanged:
                    onVolumeChanged();
                    break;
                case TRANSACTION_onPlaybackError:
                    onPlaybackError(data.readInt());
                    break;
                case TRANSACTION_onStopped:
                    onStopped();
                    break;
                case TRANSACTION_onInfo:
                    onInfo(data.readInt());
                    break;
                case TRANSACTION_onDownloadProgress: {
                    int progress = data.readInt();
                    onDownloadProgress(progress, data.readTypedObject(Music.CREATOR));
                    break;
                }
                case TRANSACTION_onSleepTimerCanceled:
                    onSleepTimerCanceled();
                    break;
                case TRANSACTION_onError:
                    onError();
                    break;
                // repeatType is read before the canForward flag, which travels as 1 or 0.
                case TRANSACTION_onRepeatTypeChanged: {
                    int repeatType = data.readInt();
                    onRepeatTypeChanged(repeatType, data.readInt() != 0);
                    break;
                }
                // Here the percent comes before the Music, unlike onPlaybackPosition where the
                // Music comes first. Each case must mirror its own Proxy method rather than a
                // common pattern.
                case TRANSACTION_onBufferingUpdate: {
                    int percent = data.readInt();
                    onBufferingUpdate(percent, data.readTypedObject(Music.CREATOR));
                    break;
                }
                case TRANSACTION_onSleepTimerMinutesLeft:
                    onSleepTimerMinutesLeft(data.readInt());
                    break;
                case TRANSACTION_onSleepTimerFinished:
                    onSleepTimerFinished();
                    break;
                // Three values follow the token: the task, the part index, and the changed flag as
                // an int.
                case TRANSACTION_notifyPlayingTaskAt: {
                    PlayingTask task = data.readTypedObject(PlayingTask.CREATOR);
                    int index = data.readInt();
                    notifyPlayingTaskAt(task, index, data.readInt() != 0);
                    break;
                }
                // programId was written with writeLong, so it must be read with readLong; reading
                // it as an int would consume only half of its 8 bytes.
                case TRANSACTION_onPlayStart: {
                    Music music = data.readTypedObject(Music.CREATOR);
                    int status = data.readInt();
                    onPlayStart(music, status, data.readLong());
                    break;
                }
                // Codes not listed here go to Binder's default handling.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // Signals that the call was handled; event calls write nothing to the reply.
            return true;
        }

        /** One-way calls to a callback living in another process. */
        private static class Proxy implements PlayerCallback {
            /**
             * Binder of the receiving side; every call is sent through it, and asBinder returns it
             * instead of the Proxy.
             */
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * The token must be written before any argument, or the Stub's enforceInterface
             * rejects the parcel.
             */
            private Parcel begin() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * FLAG_ONEWAY makes transact return without waiting, so no reply parcel is used and
             * exceptions thrown by the receiver's method do not come back. One-way calls to the
             * same binder are delivered one at a time in the order sent. The parcel is recycled in
             * finally, so it returns to the pool even when transact throws.
             */
            private void send(int code, Parcel data) throws RemoteException {
                try {
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void onPlayingTaskPartCount(int count) throws RemoteException {
                Parcel data = begin();
                data.writeInt(count);
                send(TRANSACTION_onPlayingTaskPartCount, data);
            }

            @Override
            public void onPlaybackPosition(Music music, int position, int duration) throws RemoteException {
                Parcel data = begin();
                // With flags 0, writeTypedObject first writes a marker telling whether the object
                // is null, so a null Music is allowed and arrives as null.
                data.writeTypedObject(music, 0);
                data.writeInt(position);
                data.writeInt(duration);
                send(TRANSACTION_onPlaybackPosition, data);
            }

            @Override
            public void onCurrentMusicChanged(int index, Music music) throws RemoteException {
                Parcel data = begin();
                data.writeInt(index);
                data.writeTypedObject(music, 0);
                send(TRANSACTION_onCurrentMusicChanged, data);
            }

            @Override
            public void onPlayStatusChanged(Music music, int status, boolean isProgram) throws RemoteException {
                Parcel data = begin();
                data.writeTypedObject(music, 0);
                data.writeInt(status);
                // The boolean is sent as 1 or 0 because the Stub reads it back with readInt.
                data.writeInt(isProgram ? 1 : 0);
                send(TRANSACTION_onPlayStatusChanged, data);
            }

            @Override
            public void onMyHitsChanged(int index, Music music) throws RemoteException {
                Parcel data = begin();
                data.writeInt(index);
                data.writeTypedObject(music, 0);
                send(TRANSACTION_onMyHitsChanged, data);
            }

            @Override
            public void notifyPlayingTask(PlayingTask task, boolean changed) throws RemoteException {
                Parcel data = begin();
                // The whole task goes in one parcel, so its full contents are flattened on every
                // call.
                data.writeTypedObject(task, 0);
                data.writeInt(changed ? 1 : 0);
                send(TRANSACTION_notifyPlayingTask, data);
            }

            @Override
            public void onVolumeChanged() throws RemoteException {
                send(TRANSACTION_onVolumeChanged, begin());
            }

            @Override
            public void onPlaybackError(int code) throws RemoteException {
                Parcel data = begin();
                data.writeInt(code);
                send(TRANSACTION_onPlaybackError, data);
            }

            @Override
            public void onStopped() throws RemoteException {
                send(TRANSACTION_onStopped, begin());
            }

            @Override
            public void onInfo(int code) throws RemoteException {
                Parcel data = begin();
                data.writeInt(code);
                send(TRANSACTION_onInfo, data);
            }

            @Override
            public void onDownloadProgress(int progress, Music music) throws RemoteException {
                Parcel data = begin();
                data.writeInt(progress);
                data.writeTypedObject(music, 0);
                send(TRANSACTION_onDownloadProgress, data);
            }

            @Override
            public void onSleepTimerCanceled() throws RemoteException {
                send(TRANSACTION_onSleepTimerCanceled, begin());
            }

            @Override
            public void onError() throws RemoteException {
                send(TRANSACTION_onError, begin());
            }

            @Override
            public void onRepeatTypeChanged(int repeatType, boolean canForward) throws RemoteException {
                Parcel data = begin();
                data.writeInt(repeatType);
                data.writeInt(canForward ? 1 : 0);
                send(TRANSACTION_onRepeatTypeChanged, data);
            }

            @Override
            public void onBufferingUpdate(int percent, Music music) throws RemoteException {
                Parcel data = begin();
                data.writeInt(percent);
                data.writeTypedObject(music, 0);
                send(TRANSACTION_onBufferingUpdate, data);
            }

            @Override
            public void onSleepTimerMinutesLeft(int minutes) throws RemoteException {
                Parcel data = begin();
                data.writeInt(minutes);
                send(TRANSACTION_onSleepTimerMinutesLeft, data);
            }

            @Override
            public void onSleepTimerFinished() throws RemoteException {
                send(TRANSACTION_onSleepTimerFinished, begin());
            }

            @Override
            public void notifyPlayingTaskAt(PlayingTask task, int index, boolean changed) throws RemoteException {
                Parcel data = begin();
                // The index identifies which part this task is, and must follow the task because
                // the Stub reads it second.
                data.writeTypedObject(task, 0);
                data.writeInt(index);
                data.writeInt(changed ? 1 : 0);
                send(TRANSACTION_notifyPlayingTaskAt, data);
            }

            @Override
            public void onPlayStart(Music music, int status, long programId) throws RemoteException {
                Parcel data = begin();
                data.writeTypedObject(music, 0);
                data.writeInt(status);
                // Written as 8 bytes, so the Stub must read it with readLong.
                data.writeLong(programId);
                send(TRANSACTION_onPlayStart, data);
            }
        }
    }
}
