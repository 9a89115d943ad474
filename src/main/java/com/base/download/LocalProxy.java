/*
 * Java front end of a native local proxy library, which is loaded when the eager singleton is
 * created. init must run first: it creates a 'localproxy' directory under the app's files
 * directory and passes the native side the loopback address, port 15892, that directory and this
 * object. start, stop and destroy then control the native proxy. analyzeFile requests analysis,
 * which completes when native code calls fileAnalyzeCallback to notify every registered listener.
 */
package com.base.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalProxy 
{
	private static final String TAG = "P2pProxy";
	
	private static LocalProxy mProxy = new LocalProxy();
	private static boolean isInit = false;
	private static final int DEFAULT_PORT = 15892; 
	private static final String DEFAULT_LOCAL_IP="127.0.0.1";
	private List<FileAnalyzeListener> mFileAnalyzeListeners = new ArrayList<FileAnalyzeListener>();
	private Object mSyncObj = new Object();
	
	private LocalProxy()
	{
		System.loadLibrary("swlocalproxy");
	}
	
	public static LocalProxy getInstance()
	{
		return mProxy;
	}
	
	public void init(Context context)
	{
		
		File dir = new File(context.getFilesDir().getAbsolutePath() + "/localproxy");
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		Log.i(TAG, "init dir = " + dir + "dir.exists =" + dir.exists());
		
		nativeInit(DEFAULT_LOCAL_IP, DEFAULT_PORT, dir.getAbsolutePath(), this);
	}
	
	public String getPlayUrl(String playId)
	{
		// The port comes from the native side rather than DEFAULT_PORT, so the URL matches the
		// port actually in use.
		return "http://"+ DEFAULT_LOCAL_IP + ":" + nativeGetPort() + "/" + playId;
	}
	
	public void start()
	{
		nativeStart();
	}
	
	public void stop()
	{
		nativeStop(); 
	}
	
	public void destroy()
	{
		nativeDestroy();
	}
	
	/**
	 * 通知解析模块解析路径为filepath的文件
	 * @param filepath 文件路径
	 * @param skipByte 需要解析的字节数
	 */
	public void analyzeFile(String filepath, int skipByte)
	{
		// skipByte reaches native code as its needSize argument.
		nativeAnalyzeFile(filepath, skipByte);
	}
	
	public void addListener(FileAnalyzeListener fileAnalyzeListener)
	{
		if(fileAnalyzeListener == null)
			return;
		
		synchronized (mSyncObj) 
		{
			// Null and duplicate listeners are ignored, so each listener gets at most one callback
			// per completion.
			if(!mFileAnalyzeListeners.contains(fileAnalyzeListener))
				mFileAnalyzeListeners.add(fileAnalyzeListener);
		}
	}
	
	public void removeListener(FileAnalyzeListener fileAnalyzeListener)
	{
		if(fileAnalyzeListener == null)
			return;
		
		synchronized (mSyncObj) 
		{
			if(mFileAnalyzeListeners.contains(fileAnalyzeListener))
				mFileAnalyzeListeners.remove(fileAnalyzeListener);
		}
	}
	
	//只由底层调用的回调函数，解析模块解析完成之后，回调此函数，通知之前的解析请求完成了
	private void fileAnalyzeCallback(String filePath, String playId)
	{
		synchronized (mSyncObj) 
		{
			if(mFileAnalyzeListeners.size() > 0)
			{
				// Iterates over a copy so a listener may add or remove listeners inside
				// analyzeFinished; the lock is reentrant for that thread. Listeners run while the
				// lock is held, so add or remove calls from other threads wait until all have run.
				for (FileAnalyzeListener fileAnalyzeListener : new ArrayList<FileAnalyzeListener>(mFileAnalyzeListeners)) 
				{
					fileAnalyzeListener.analyzeFinished(filePath, playId);
				}
			}
		}
	}
	
	private native boolean nativeInit(String ip, int port, String path, LocalProxy self);
	private native void nativeStart();
	private native void nativeStop();
	private native void nativeDestroy();
	private native int nativeGetPort();
	private native void nativeAnalyzeFile(String filepath, int needSize);
}
