/* Stand-in for OkSocket's OkSocketOptions (com.xuhao.didi, not served): the called members only. */
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;

public class OkSocketOptions {
    private static final OkSocketOptions DEFAULT = new Builder().setReconnectionManager(new Reconnection(10000)).build();

    private Reconnection reconnection;
    private ThreadModeToken token;
    private long pulseMillis = 5000;
    private int pulseFeedLoseTimes = 5;

    public static OkSocketOptions getDefault() {
        return DEFAULT;
    }

    public Reconnection getReconnectionManager() {
        return reconnection;
    }

    public ThreadModeToken getCallbackThreadModeToken() {
        return token;
    }

    public long getPulseFrequency() {
        return pulseMillis;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    /** Runs each callback to the receivers, e.g. by posting it to the main looper. */
    public abstract static class ThreadModeToken {
        public abstract void handleCallbackEvent(ActionDispatcher.ActionRunnable runnable);
    }

    /** Connects again this long after a connection was lost without being closed on purpose. */
    public static class Reconnection {
        public final long delayMillis;

        public Reconnection(long delayMillis) {
            this.delayMillis = delayMillis;
        }
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder setReconnectionManager(Reconnection reconnection) {
            options.reconnection = reconnection;
            return this;
        }

        public Builder setCallbackThreadModeToken(ThreadModeToken token) {
            options.token = token;
            return this;
        }

        public OkSocketOptions build() {
            return options;
        }
    }
}
