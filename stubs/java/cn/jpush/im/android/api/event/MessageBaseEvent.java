/* Plain stand-in for JMessage's MessageBaseEvent (see JMessageClient.java). */
package cn.jpush.im.android.api.event;

public abstract class MessageBaseEvent {
    protected final int responseCode;
    protected final String responseDesc;

    protected MessageBaseEvent(int responseCode, String responseDesc) {
        this.responseCode = responseCode;
        this.responseDesc = responseDesc;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
