/* Plain stand-in for JMessage's JMessageException (see JMessageClient.java). */
package cn.jpush.im.android.api.exceptions;

public class JMessageException extends Exception {
    public JMessageException(String message) {
        super(message);
    }
}
