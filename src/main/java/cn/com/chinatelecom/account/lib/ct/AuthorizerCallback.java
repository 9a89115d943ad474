/*
 * Receives the CTPass service's connection status over AIDL and records it on the owning
 * Authorizer: isConnecting becomes true for any status, and isConnected is true only for status
 * "00".
 */
package cn.com.chinatelecom.account.lib.ct;

import cn.com.chinatelecom.account.lib.utils.Logger;
import cn.com.chinatelecom.ctpass.aidl.AIDLCallback;

class AuthorizerCallback extends AIDLCallback.Stub {

    final Authorizer authorizer;

    AuthorizerCallback(Authorizer authorizer) {
        this.authorizer = authorizer;
    }

    @Override
    public void connectCTPassServiceCallBack(String status) {
        try {
            authorizer.isConnecting = true;
            if ("00".equals(status)) {
                authorizer.isConnected = true;
            } else {
                authorizer.isConnected = false;
            }
        } catch (Exception e) {
            Logger.e(Authorizer.TAG, "connectCTPassServiceCallBack throw Exception:", e);
        }
    }
}
