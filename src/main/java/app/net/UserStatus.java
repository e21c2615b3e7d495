/*
 * String constants for two user actions, binding and identity check, and two presence states,
 * online and offline.
 */
package app.net;

public class UserStatus {
    //用户尝试绑定设备
    public static final String bindUserAction = "BIND_USER";

    //用户尝试绑定设备时验证身份
    public static final String authUserAction = "AUTH_USER";

    //用户在线
    public static final String onlineState = "ONLINE";

    //用户下线
    public static final String offlineState = "OFFLINE";

}
