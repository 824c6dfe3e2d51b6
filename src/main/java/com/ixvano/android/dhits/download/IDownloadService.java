/*
 * Defines the binder interface of the download service and both ends of its transport.
 * DownloadServiceStub is the service side: its onTransact reads each call's arguments from a
 * Parcel, runs the matching method and writes the result back. Its Proxy is the client side: it
 * writes the interface token and arguments, sends the call synchronously and reads the result.
 * asInterface picks between them. Callers in the service's process get the stub object itself, and
 * others get a Proxy around the binder.
 */
package com.ixvano.android.dhits.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import app.download.DownloadServiceCallback;

/**
 * What the purchased-track download service (CloudRightsDownloadService) offers its bound clients
 * (the interface aidl generates from IDownloadService.aidl).
 */
public interface IDownloadService extends IInterface {

    /**
     * Every Proxy call writes this string as the interface token and onTransact checks it, so both
     * ends must use this exact string. asInterface also uses it to find a local stub.
     */
    String DESCRIPTOR = "com.ixvano.android.dhits.download.IDownloadService";

    void registerCallback(DownloadServiceCallback callback) throws RemoteException;

    void unregisterCallback(DownloadServiceCallback callback) throws RemoteException;

    /** True while a download-all run (between its markers) is in progress. */
    boolean isCompleted() throws RemoteException;

    /** True while downloads are running or waiting. */
    boolean isReady() throws RemoteException;

    /** True when the running download was cancelled. */
    boolean isCancelled() throws RemoteException;

    /** The list handed over for a download-all run, until the run ends; null otherwise. */
    List<DownloadInfo> getDownloadList() throws RemoteException;

    /** Hands over the list (with its markers) that the next multiple download works through. */
    void updateDownloadList(List<DownloadInfo> list) throws RemoteException;

    /** True while downloads are running or waiting. */
    boolean isDownloading() throws RemoteException;

    /**
     * Implementations extend this and supply the eight methods. The stub itself only maps
     * transaction codes to those methods.
     */
    abstract class DownloadServiceStub extends Binder implements IDownloadService {
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy share
         * these constants, and a peer that numbered them differently would reach the wrong method.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isCompleted = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isReady = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_isCancelled = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_getDownloadList = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_updateDownloadList = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_isDownloading = IBinder.FIRST_CALL_TRANSACTION + 7;

        public DownloadServiceStub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface return it for
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IDownloadService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process. Calls then go straight to
            // the implementation with no parceling, and argument objects such as the download list
            // are shared, not copied.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IDownloadService) {
                return (IDownloadService) iin;
            }
            // Any other binder is remote, and the Proxy parcels every call across it.
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only ordinary call codes carry the token; system codes such as INTERFACE_TRANSACTION
            // are exempt. A mismatched token makes enforceInterface throw SecurityException.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    // The callback binder is turned back into a DownloadServiceCallback before
                    // registration. The read here must match what Proxy.registerCallback writes.
                    registerCallback(DownloadServiceCallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(DownloadServiceCallback.CallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isCompleted: {
                    boolean result = isCompleted();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 or 0. On the Proxy side, callBoolean treats any
                    // non-zero value as true.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isReady: {
                    boolean result = isReady();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isCancelled: {
                    boolean result = isCancelled();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getDownloadList: {
                    List<DownloadInfo> result = getDownloadList();
                    reply.writeNoException();
                    // A null list is written as length -1, which createTypedArrayList on the
                    // client turns back into null. An empty list stays empty.
                    reply.writeTypedList(result);
                    return true;
                }
                case TRANSACTION_updateDownloadList:
                    // The service receives a newly created ArrayList of new DownloadInfo objects
                    // built by CREATOR, not the caller's own list.
                    updateDownloadList(data.createTypedArrayList(DownloadInfo.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isDownloading: {
                    boolean result = isDownloading();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                default:
                    // Unknown codes go to Binder.onTransact, which handles the system codes and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements IDownloadService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Sends data synchronously (flags 0 waits for the reply) and rethrows any exception
             * the service wrote. data is always recycled here. The reply is recycled on failure
             * and otherwise handed to the caller, who must recycle it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // readException throws when the service side recorded an exception, so a
                    // normal return means the result follows in the reply.
                    reply.readException();
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }

            /**
             * Every request starts with the interface token that onTransact enforces.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private boolean callBoolean(int code) throws RemoteException {
                Parcel reply = call(code, start());
                try {
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void registerCallback(DownloadServiceCallback callback) throws RemoteException {
                Parcel data = start();
                // A null callback is sent as a null binder instead of failing here.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_registerCallback, data).recycle();
            }

            @Override
            public void unregisterCallback(DownloadServiceCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                call(TRANSACTION_unregisterCallback, data).recycle();
            }

            @Override
            public boolean isCompleted() throws RemoteException {
                return callBoolean(TRANSACTION_isCompleted);
            }

            @Override
            public boolean isReady() throws RemoteException {
                return callBoolean(TRANSACTION_isReady);
            }

            @Override
            public boolean isCancelled() throws RemoteException {
                return callBoolean(TRANSACTION_isCancelled);
            }

            @Override
            public List<DownloadInfo> getDownloadList() throws RemoteException {
                Parcel reply = call(TRANSACTION_getDownloadList, start());
                try {
                    // Returns null when the service returned null, and otherwise a new list of new
                    // DownloadInfo objects.
                    return reply.createTypedArrayList(DownloadInfo.CREATOR);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public void updateDownloadList(List<DownloadInfo> list) throws RemoteException {
                Parcel data = start();
                // The list is flattened with each element's writeToParcel, so a remote service
                // does not see later changes to the caller's list.
                data.writeTypedList(list);
                call(TRANSACTION_updateDownloadList, data).recycle();
            }

            @Override
            public boolean isDownloading() throws RemoteException {
                return callBoolean(TRANSACTION_isDownloading);
            }
        }
    }
}
