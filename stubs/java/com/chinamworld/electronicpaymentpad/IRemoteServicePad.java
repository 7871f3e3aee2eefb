// Stand-in for the BOC pad payment app's AIDL interface (the bank app's remote service). pay() takes the
// wrapped payment request and returns the bank's JSON reply ({"errorCode":..,"orderStatus":..}).
package com.chinamworld.electronicpaymentpad;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteServicePad extends IInterface {
    String pay(String request) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteServicePad {
        private static final String DESCRIPTOR = "com.chinamworld.electronicpaymentpad.IRemoteServicePad";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteServicePad asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // Remote binders give null here; generated AIDL code returns a proxy.
            return local instanceof IRemoteServicePad ? (IRemoteServicePad) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
