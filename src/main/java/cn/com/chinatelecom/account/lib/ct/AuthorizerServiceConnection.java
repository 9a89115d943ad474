/*
 * Binds the Authorizer to the CTPass AIDL service. When the binding connects, it wraps the binder
 * as a ServiceAIDL proxy, stores it on the Authorizer and registers the Authorizer's
 * mCTPassAIDLCallback with that proxy.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.com.chinatelecom.account.lib.utils.Logger;
import cn.com.chinatelecom.ctpass.aidl.ServiceAIDL;

class AuthorizerServiceConnection implements ServiceConnection {

    final Authorizer authorizer;

    AuthorizerServiceConnection(Authorizer authorizer) {
        this.authorizer = authorizer;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        authorizer.mCTPassAIDLService = ServiceAIDL.Stub.asInterface(service);
        try {
            if (authorizer.mCTPassAIDLService != null) {
                authorizer.mCTPassAIDLService.registerCallback(authorizer.mCTPassAIDLCallback);
            }
        } catch (Exception e) {
            Logger.e(Authorizer.TAG, "onServiceConnected throw Exception:", e);
        }
    }
}
