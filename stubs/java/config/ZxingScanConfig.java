/* Stand-in for zxinglibrary's scan settings (ZxingConfig), handed to CaptureActivity as the "zxingConfig" extra; only the members the app sets. */
package config;

import java.io.Serializable;

public class ZxingScanConfig implements Serializable {
    private boolean playBeep = true;
    private boolean fullScreenScan = true;
    private boolean enabled = true;

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
