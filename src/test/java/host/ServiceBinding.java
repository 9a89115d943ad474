package host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's services (a Robolectric shadow of ContextImpl, named in robolectric.properties).
 * Robolectric alone calls every bound connection back with a null binder; here bindService runs the
 * app's service that the intent names, once, as Android does, and hands the connection that
 * service's own binder. An intent that no service of the app answers is refused (false), as on a
 * phone without that service. The start command starts services through {@link #running}.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServiceBinding extends ShadowContextImpl {

    private static final Map<String, ServiceController<? extends Service>> running = new HashMap<>();

    /** The app's service that the intent names, created on first use; null when there is none. */
    public static ServiceController<? extends Service> running(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        ServiceController<? extends Service> service = running.get(info.serviceInfo.name);
        if (service == null) {
            try {
                service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                return null;
            }
            running.put(info.serviceInfo.name, service);
        }
        return service;
    }

    @Implementation
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ServiceController<? extends Service> service = running(intent);
        if (service == null) {
            return false;
        }
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), service.get().getClass());
        IBinder binder = service.get().onBind(intent);
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(name, binder));
        return true;
    }

    @Resetter
    public static void reset() {
        running.clear();
    }
}
