package cn.com.chinatelecom.ctpass.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 翼支付服务接口（AIDL）：注册回调、连接服务、取翼支付令牌
 */
public interface ServiceAIDL extends IInterface {

	void registerCallback(AIDLCallback callback) throws RemoteException;

	void connectCTPassService() throws RemoteException;

	String getCTPassToken(String simAppId, String seqId, String random) throws RemoteException;

	abstract class Stub extends Binder implements ServiceAIDL {
		private static final String DESCRIPTOR = "cn.com.chinatelecom.ctpass.aidl.ServiceAIDL";
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_connectCTPassService = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getCTPassToken = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ServiceAIDL asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ServiceAIDL) {
				return (ServiceAIDL) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				registerCallback(AIDLCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;
			case TRANSACTION_connectCTPassService:
				data.enforceInterface(DESCRIPTOR);
				connectCTPassService();
				reply.writeNoException();
				return true;
			case TRANSACTION_getCTPassToken:
				data.enforceInterface(DESCRIPTOR);
				String token = getCTPassToken(data.readString(), data.readString(), data.readString());
				reply.writeNoException();
				reply.writeString(token);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ServiceAIDL {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void registerCallback(AIDLCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback == null ? null : callback.asBinder());
					remote.transact(TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void connectCTPassService() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					remote.transact(TRANSACTION_connectCTPassService, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String getCTPassToken(String simAppId, String seqId, String random) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(simAppId);
					data.writeString(seqId);
					data.writeString(random);
					remote.transact(TRANSACTION_getCTPassToken, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
