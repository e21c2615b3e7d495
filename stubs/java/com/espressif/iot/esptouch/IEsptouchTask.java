/* Stand-in for EspTouch's IEsptouchTask (com.espressif, not served): the called members only. */
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    void interrupt();

    void setPackageBroadcast(boolean broadcast);

    void setEsptouchListener(IEsptouchListener listener);

    /** Sends until expectTaskResultCount devices answered (all that answer when it is 0 or less) or time is up. */
    List<IEsptouchResult> executeForResults(int expectTaskResultCount);
}
