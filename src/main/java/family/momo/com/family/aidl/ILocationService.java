/*
 * Defines a Binder interface for sending a location report, a time limit, a start and end hour and
 * minute, and a user id across processes, with the Stub and Proxy that carry it. A caller gets an
 * ILocationService from asInterface: in the same process it receives the Stub subclass itself,
 * otherwise a Proxy that writes the arguments into a Parcel and calls transact with a code from 1
 * to 4. The Stub's onTransact reads them back in the same order and calls the matching abstract
 * method. Both sides must agree on the descriptor string and on each code and field order.
 */
package family.momo.com.family.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationService extends IInterface {
    /**
     * Unlike the other methods this one declares no RemoteException; its Proxy catches and prints
     * transport failures instead.
     */
    void reportLocation(String id, double latitude, double longitude, String address, int first, int second);

    void setTimeLimit(String id, long limit) throws RemoteException;

    void setTimeRange(int startHour, int startMinute, int endHour, int endMinute) throws RemoteException;

    void setUserId(String userId) throws RemoteException;

    /**
     * Server side: a subclass implements the four methods, and onTransact unpacks incoming
     * transactions and dispatches them to it.
     */
    public static abstract class Stub extends Binder implements ILocationService {
        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface on the same binder
            // returns it, which is how asInterface spots a same-process caller.
            attachInterface(this, "family.momo.com.family.aidl.ILocationServiceAIDL");
        }

        public static ILocationService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            // A non-null result means the binder lives in this process and can be called directly;
            // otherwise every call builds a new Proxy around the binder.
            IInterface iInterface = binder.queryLocalInterface("family.momo.com.family.aidl.ILocationServiceAIDL");
            return (iInterface != null && iInterface instanceof ILocationService) ? ((ILocationService)iInterface) : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled;
            String descriptor;
            switch (code) {
                default:
                    handled = super.onTransact(code, data, reply, flags);
                    return handled;
                // Answers a descriptor query by writing the descriptor into the reply, without
                // checking an interface token.
                case 1598968902:
                    descriptor = "family.momo.com.family.aidl.ILocationServiceAIDL";
                    reply.writeString(descriptor);
                    return true;
                case 4:
                    descriptor = "family.momo.com.family.aidl.ILocationServiceAIDL";
                    // enforceInterface checks the token the Proxy wrote first and throws if it
                    // names a different interface.
                    data.enforceInterface(descriptor);
                    String locationId = data.readString();
                    double latitude = data.readDouble();
                    double longitude = data.readDouble();
                    String address = data.readString();
                    int first = data.readInt();
                    int second = data.readInt();
                    reportLocation(locationId, latitude, longitude, address, first, second);
                    // writeNoException marks the reply as successful, so the Proxy's readException
                    // returns normally.
                    reply.writeNoException();
                    return true;
                case 3:
                    descriptor = "family.momo.com.family.aidl.ILocationServiceAIDL";
                    data.enforceInterface(descriptor);
                    String userId = data.readString();
                    setUserId(userId);
                    reply.writeNoException();
                    return true;
                case 2:
                    descriptor = "family.momo.com.family.aidl.ILocationServiceAIDL";
                    data.enforceInterface(descriptor);
                    int startHour = data.readInt();
                    int startMinute = data.readInt();
                    int endHour = data.readInt();
                    int endMinute = data.readInt();
                    setTimeRange(startHour, startMinute, endHour, endMinute);
                    reply.writeNoException();
                    return true;
                // Code 1 leaves the switch and is handled after it, the only transaction
                // dispatched outside the switch.
                case 1:
                    break;
            }
            // Reached only for code 1: unpacks a String id and a long limit and passes them to
            // setTimeLimit.
            descriptor = "family.momo.com.family.aidl.ILocationServiceAIDL";
            data.enforceInterface(descriptor);
            String id = data.readString();
            long limit = data.readLong();
            setTimeLimit(id, limit);
            reply.writeNoException();
            return true;
        }

        /**
         * Client for a binder in another process; holds only the remote binder and builds a fresh
         * request Parcel on each call.
         */
        private static class Proxy implements ILocationService {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.binder;
            }

            @Override
            public void reportLocation(String id, double latitude, double longitude, String address, int first, int second) {
                // Parcels come from a shared pool and go back in finally, so they are recycled
                // whether the transaction succeeds or fails.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("family.momo.com.family.aidl.ILocationServiceAIDL");
                    data.writeString(id);
                    data.writeDouble(latitude);
                    data.writeDouble(longitude);
                    data.writeString(address);
                    data.writeInt(first);
                    data.writeInt(second);
                    // Flags 0 make this a blocking two-way call that waits for the remote
                    // reportLocation to return.
                    this.binder.transact(4, data, reply, 0);
                    reply.readException();
                } catch (RemoteException e) {
                    e.printStackTrace();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTimeLimit(String id, long limit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("family.momo.com.family.aidl.ILocationServiceAIDL");
                    data.writeString(id);
                    data.writeLong(limit);
                    // Code 1 lands in the path after onTransact's switch rather than in a case of
                    // its own.
                    this.binder.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTimeRange(int startHour, int startMinute, int endHour, int endMinute) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("family.momo.com.family.aidl.ILocationServiceAIDL");
                    data.writeInt(startHour);
                    data.writeInt(startMinute);
                    data.writeInt(endHour);
                    data.writeInt(endMinute);
                    this.binder.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setUserId(String userId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("family.momo.com.family.aidl.ILocationServiceAIDL");
                    data.writeString(userId);
                    // Like the other setters, this lets a RemoteException from transact or
                    // readException propagate to the caller.
                    this.binder.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
