/*
 * Binder client for a remote interface named by one descriptor string: asInterface gives null for
 * a null binder, the local object when it implements OpenIdService, and otherwise a Proxy whose
 * getOpenId sends three strings and reads back one.
 */
package org.dranetix.openid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OpenIdService extends IInterface {
    abstract class Stub extends Binder implements OpenIdService {
        public static OpenIdService asInterface(android.os.IBinder binder) {
            if ((binder == null)) {
                return null;
            }

            // queryLocalInterface returns an object only for a binder created in this process with
            // that descriptor; for a remote binder it is null and control falls through to the
            // Proxy.
            IInterface iin = binder.queryLocalInterface("com.heytap.openid.IOpenID");
            if (((iin != null) && (iin instanceof OpenIdService))) {
                return (OpenIdService) iin;
            }
            return new Proxy(binder);
        }


        public static class Proxy implements OpenIdService {
            public android.os.IBinder remote;

            public Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }


            public java.lang.String getOpenId(java.lang.String pkgName, java.lang.String appKey, java.lang.String requestId) {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken("com.heytap.openid.IOpenID");
                    _data.writeString(pkgName);
                    _data.writeString(appKey);
                    _data.writeString(requestId);
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, _reply, 0);
                    // readException rethrows any exception the remote side wrote ahead of the
                    // result, so it must come before readString or the result would be read from
                    // the wrong position.
                    _reply.readException();
                    _result = _reply.readString();
                } catch (RemoteException e) {
                    // Rethrown unchecked so the method keeps a signature without a throws clause
                    throw sneakyThrow(e);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
