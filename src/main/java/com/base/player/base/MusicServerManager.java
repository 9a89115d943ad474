package com.base.player.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The interface of the music service ("com.yoogoo.music.aidl") that plays a media's sound in the
 * background: the player hands over the address, position, time shift and episode, and reads them
 * back when it takes over again. Written as the AIDL compiler writes it: Stub on the service's
 * side, Proxy on the player's.
 */
public interface MusicServerManager extends IInterface {

	public void startPlay(String url, int second, int shiyiSecond, int serial, int meta, int columnId, String mediaId) throws RemoteException;

	public void stopPlay() throws RemoteException;

	public boolean isPlay() throws RemoteException;

	public void seekTo(int second, int shiyiSecond) throws RemoteException;

	public int getCurSecond() throws RemoteException;

	public int getDuration() throws RemoteException;

	public int getSerial() throws RemoteException;

	public static abstract class Stub extends Binder implements MusicServerManager {
		private static final String DESCRIPTOR = "com.base.player.base.MusicServerManager";
		static final int TRANSACTION_startPlay = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_stopPlay = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_isPlay = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getCurSecond = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getDuration = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_getSerial = IBinder.FIRST_CALL_TRANSACTION + 6;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static MusicServerManager asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof MusicServerManager) {
				return (MusicServerManager) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code < TRANSACTION_startPlay || code > TRANSACTION_getSerial) {
				return super.onTransact(code, data, reply, flags);
			}
			data.enforceInterface(DESCRIPTOR);
			switch (code) {
			case TRANSACTION_startPlay:
				startPlay(data.readString(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_stopPlay:
				stopPlay();
				reply.writeNoException();
				return true;
			case TRANSACTION_isPlay:
				boolean play = isPlay();
				reply.writeNoException();
				reply.writeInt(play ? 1 : 0);
				return true;
			case TRANSACTION_seekTo:
				seekTo(data.readInt(), data.readInt());
				reply.writeNoException();
				return true;
			case TRANSACTION_getCurSecond:
				int second = getCurSecond();
				reply.writeNoException();
				reply.writeInt(second);
				return true;
			case TRANSACTION_getDuration:
				int duration = getDuration();
				reply.writeNoException();
				reply.writeInt(duration);
				return true;
			default:
				int serial = getSerial();
				reply.writeNoException();
				reply.writeInt(serial);
				return true;
			}
		}

		private static class Proxy implements MusicServerManager {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			private Parcel call(int code, Object... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (Object a : args) {
						if (a instanceof Integer) {
							data.writeInt((Integer) a);
						} else {
							data.writeString((String) a);
						}
					}
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException e) {
					reply.recycle();
					throw e;
				} catch (RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			private int callInt(int code) throws RemoteException {
				Parcel reply = call(code);
				try {
					return reply.readInt();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public void startPlay(String url, int second, int shiyiSecond, int serial, int meta, int columnId, String mediaId) throws RemoteException {
				call(TRANSACTION_startPlay, url, second, shiyiSecond, serial, meta, columnId, mediaId).recycle();
			}

			@Override
			public void stopPlay() throws RemoteException {
				call(TRANSACTION_stopPlay).recycle();
			}

			@Override
			public boolean isPlay() throws RemoteException {
				return callInt(TRANSACTION_isPlay) != 0;
			}

			@Override
			public void seekTo(int second, int shiyiSecond) throws RemoteException {
				call(TRANSACTION_seekTo, second, shiyiSecond).recycle();
			}

			@Override
			public int getCurSecond() throws RemoteException {
				return callInt(TRANSACTION_getCurSecond);
			}

			@Override
			public int getDuration() throws RemoteException {
				return callInt(TRANSACTION_getDuration);
			}

			@Override
			public int getSerial() throws RemoteException {
				return callInt(TRANSACTION_getSerial);
			}
		}
	}
}
