/* Plain stand-in for JMessage's GroupInfo (see JMessageClient.java): the called members only. */
package cn.jpush.im.android.api.model;

public class GroupInfo {
    protected int noDisturb;

    public int getNoDisturb() {
        return noDisturb;
    }
}
