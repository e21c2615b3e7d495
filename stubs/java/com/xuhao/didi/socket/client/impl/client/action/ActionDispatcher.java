/* Stand-in for OkSocket's ActionDispatcher (com.xuhao.didi, not served): the callback runnable only. */
package com.xuhao.didi.socket.client.impl.client.action;

public class ActionDispatcher {

    /** One callback to a registered receiver, handed to the options' thread mode token to run. */
    public static class ActionRunnable implements Runnable {
        private final Runnable action;

        public ActionRunnable(Runnable action) {
            this.action = action;
        }

        @Override
        public void run() {
            action.run();
        }
    }
}
