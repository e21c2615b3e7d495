/*
 * Shared text labels for the left and right mattresses, on/off text, and levels 0 to 3.
 */
package com.hj.app.combest.device.mattress;

public interface MattressLabels {
    String LEFT_MATTRESS_LABEL = "左床垫";
    String RIGHT_MATTRESS_LABEL = "右床垫";
    int LEVEL_0 = 0;
    int LEVEL_1 = 1;
    int LEVEL_2 = 2;
    int LEVEL_3 = 3;
    String OFF_LABEL = "关闭";
    String ON_LABEL = "开启";
}
