package sdk;

import android.content.Context;

import com.hj.app.combest.bridge.BridgeLifeCycleListener;

import network.HttpClient;
import service.ServiceLocator;

/**
 * 启动和关闭ServiceLocator中登记的服务
 */
public class SdkManager {

    private static final SdkManager instance = new SdkManager();

    public static SdkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Services start in the order ServiceLocator.init registered them. If init has not run,
        // nothing starts.
        for (BridgeLifeCycleListener service : ServiceLocator.all()) {
            service.onLifeCycleStart();
        }
    }

    public void shutdown() {
        // The cast relies on "HTTP" being registered as an HttpClient. The lookup gives null if
        // ServiceLocator.init has not run.
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        if (httpClient != null) {
            httpClient.stop();
        }
    }
}
