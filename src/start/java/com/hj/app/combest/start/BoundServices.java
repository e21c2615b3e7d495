package com.hj.app.combest.start;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Binds the app's services for real, where Robolectric would hand the caller a null binder (set in
 * robolectric.properties): the first bind creates the service and calls onBind, later binds share
 * its binder, the last unbind destroys it. As on a phone, a destroyed activity's connections that
 * it has not unbound are unbound after its onDestroy.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class BoundServices extends ShadowContextImpl {
    /**
     * Keyed by the service's class name: one instance per class, shared by all its connections. A
     * connection that binds twice keeps only its latest class.
     */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static final Map<String, IBinder> binders = new HashMap<>();
    private static final Map<ServiceConnection, String> connections = new HashMap<>();

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName component = intent.getComponent();
        // Implicit intents are left to Robolectric's own handling.
        if (component == null) {
            return super.bindService(intent, connection, flags);
        }
        String name = component.getClassName();
        Class<? extends Service> type;
        try {
            type = Class.forName(name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            // The caller gets false, as bindService reports a service it cannot find.
            return false;
        }
        connections.put(connection, name);
        Activity owner = owner(connection);
        // A callback is registered for each bind, and each one unbinds only its own connection.
        if (owner != null) owner.registerActivityLifecycleCallbacks(new Released(connection));
        // as on a phone, the service starts and connects after the caller's turn on the main thread
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!name.equals(connections.get(connection))) return;   // unbound meanwhile
            if (!services.containsKey(name)) {
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
                services.put(name, controller);
                // onBind runs once per instance. Its binder, null included, goes to every later
                // connection.
                binders.put(name, controller.get().onBind(intent));
            }
            connection.onServiceConnected(component, binders.get(name));
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        String name = connections.remove(connection);
        // The service is destroyed only once no connection to that class is left. An unknown
        // connection changes nothing.
        if (name != null && !connections.containsValue(name) && services.containsKey(name)) {
            binders.remove(name);
            services.remove(name).destroy();
        }
    }

    /** The activity whose inner class the connection is, which bound it. */
    private static Activity owner(ServiceConnection connection) {
        // An inner or anonymous class keeps its enclosing instance in a synthetic this$ field. A
        // top-level or static class has none, so its binds are not released with an activity.
        for (Field field : connection.getClass().getDeclaredFields()) {
            if (field.isSynthetic() && field.getName().startsWith("this$") && Activity.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                try {
                    return (Activity) field.get(connection);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    /** Unbinds a connection once its activity is destroyed, if it is still bound. */
    private class Released implements Application.ActivityLifecycleCallbacks {
        private final ServiceConnection connection;

        Released(ServiceConnection connection) {
            this.connection = connection;
        }

        @Override
        public void onActivityPostDestroyed(Activity activity) {
            // The activity may already have unbound it in its own onDestroy, which runs before
            // this.
            if (connections.containsKey(connection)) unbindService(connection);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    @Resetter
    public static void reset() {
        while (!services.isEmpty()) {   // a service being destroyed may unbind, and so destroy, another
            ServiceController<? extends Service> controller = services.remove(services.keySet().iterator().next());
            try {
                controller.destroy();
            } catch (RuntimeException e) {
                // A failure while stopping one service is printed, and the rest are still
                // destroyed, so the next test starts with none.
                e.printStackTrace();
            }
        }
        services.clear();
        binders.clear();
        connections.clear();
    }
}
