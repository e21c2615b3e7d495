/* Plain stand-in for JMessage's UserInfo (see JMessageClient.java). */
package cn.jpush.im.android.api.model;

public class UserInfo {
    private final String userName;
    private final String appKey;

    public UserInfo(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public String getUserName() {
        return userName;
    }

    public String getAppKey() {
        return appKey;
    }
}
