package cn.com.chinatelecom.ctpass.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 翼支付服务回调接口（AIDL）：服务连接结果，status为"00"时表示已连接
 */
public interface AIDLCallback extends IInterface {

	void connectCTPassServiceCallBack(String status) throws RemoteException;

	abstract class Stub extends Binder implements AIDLCallback {
		private static final String DESCRIPTOR = "cn.com.chinatelecom.ctpass.aidl.AIDLCallback";
		static final int TRANSACTION_connectCTPassServiceCallBack = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AIDLCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof AIDLCallback) {
				return (AIDLCallback) local;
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
			case TRANSACTION_connectCTPassServiceCallBack:
				data.enforceInterface(DESCRIPTOR);
				connectCTPassServiceCallBack(data.readString());
				reply.writeNoException();
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements AIDLCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public void connectCTPassServiceCallBack(String status) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(status);
					remote.transact(TRANSACTION_connectCTPassServiceCallBack, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
