/*
 * Declares a nested listener interface with confirm and cancel notifications.
 */
package app.core;

public class Callbacks {
    public interface Callback {
        void onConfirm();
        void onCancel();
    }
}
