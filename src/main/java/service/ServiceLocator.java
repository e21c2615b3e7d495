package service;

import android.content.Context;

import com.hj.app.combest.bridge.BridgeLifeCycleListener;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import app.prefs.AppPrefs;
import network.HttpClient;

/**
 * 全局服务：按名称取得网络请求("HTTP")和偏好设置("SHARED_PREFERENCE")
 */
public class ServiceLocator {

    /**
     * LinkedHashMap keeps registration order, the order all() returns services in.
     */
    private static final Map<String, BridgeLifeCycleListener> services = new LinkedHashMap<>();

    public static void init(Context context) {
        register(context, "HTTP", new HttpClient());
        register(context, "SHARED_PREFERENCE", new AppPrefs());
    }

    private static void register(Context context, String name, BridgeLifeCycleListener service) {
        // Services are given the application context, not the context passed in.
        service.onLifeCycleAttach(context.getApplicationContext());
        // Registering a name again replaces the earlier service under that name.
        services.put(name, service);
    }

    public static Object get(String name) {
        return services.get(name);
    }

    public static Object getService(String name) {
        return get(name);
    }

    public static Object getHttp(String name) {
        return get(name);
    }

    public static Collection<BridgeLifeCycleListener> all() {
        return services.values();
    }
}
