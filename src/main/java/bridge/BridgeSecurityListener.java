/*
 * Implements the bridge lifecycle callbacks as no-ops and exposes decrypt, which hands the
 * encrypted text to PasswordEncryptor.process and returns its result unchanged.
 */
package bridge;

import android.content.Context;

import com.hj.app.combest.bridge.BridgeLifeCycleListener;
import com.hj.app.combest.capabilities.security.PasswordEncryptor;

public class BridgeSecurityListener implements BridgeLifeCycleListener {

    @Override
    public void onLifeCycleStart() {
    }

    public String decrypt(String encrypted) {
        return PasswordEncryptor.process(encrypted);
    }

    @Override
    public void onLifeCycleAttach(Context context) {
    }
}
