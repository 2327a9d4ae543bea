/*
 * Binder interface that carries one-way result callbacks, an int code plus an optional Bundle,
 * between processes. Stub is the receiving side: it registers under a fixed descriptor and unpacks
 * transaction 1 into receiveResult. asInterface returns the local object when the binder lives in
 * this process and otherwise wraps it in Proxy, which packs and sends the same fields. Both sides
 * must agree on the descriptor and on the field order.
 */
package compat.os.result.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    void receiveResult(int resultCode, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        public static IResultReceiver asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            // A null local interface means the binder belongs to another process, so calls must go
            // through a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IResultReceiver)) {
                return new Proxy(iBinder);
            }
            return (IResultReceiver) queryLocalInterface;
        }

        public static IResultReceiver getDefaultImpl() {
            return Proxy.defaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel parcel, Parcel parcel2, int flags) throws RemoteException {
            if (code != 1) {
                // Any code other than 1 and this one goes to Binder's default handling; this code
                // is answered by writing the descriptor into the reply.
                if (code != 1598968902) {
                    return super.onTransact(code, parcel, parcel2, flags);
                }
                parcel2.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            parcel.enforceInterface("android.support.v4.os.IResultReceiver");
            // Reads fields in the order Proxy writes them: the result code, then a 0/1 flag, then
            // the Bundle only when the flag is non-zero.
            receiveResult(parcel.readInt(), parcel.readInt() != 0 ? Bundle.CREATOR.createFromParcel(parcel) : null);
            return true;
        }

        private static class Proxy implements IResultReceiver {
            public static IResultReceiver defaultImpl;
            private IBinder binder;

            Proxy(IBinder iBinder) {
                this.binder = iBinder;
            }

            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void receiveResult(int resultCode, Bundle bundle) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("android.support.v4.os.IResultReceiver");
                    obtain.writeInt(resultCode);
                    if (bundle != null) {
                        obtain.writeInt(1);
                        bundle.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Flag 1 makes the transaction one-way with no reply parcel; the call falls
                    // back to the default implementation only when transact returns false and a
                    // default is set.
                    if (this.binder.transact(1, obtain, null, 1) || Stub.getDefaultImpl() == null) {
                        return;
                    }
                    Stub.getDefaultImpl().receiveResult(resultCode, bundle);
                } finally {
                    // The obtained parcel is returned to the pool in every case, including when a
                    // RemoteException is thrown.
                    obtain.recycle();
                }
            }
        }
    }
}
