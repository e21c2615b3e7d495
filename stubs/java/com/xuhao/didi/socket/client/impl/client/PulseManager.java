/*
 * Stand-in for OkSocket's PulseManager (com.xuhao.didi, not served): once pulse() is called it sends
 * the heartbeat every pulse period; feed() marks an answer, and when more heartbeats than the
 * options allow go unanswered, the connection is dropped.
 */
package com.xuhao.didi.socket.client.impl.client;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PulseManager {

    /** What the heartbeat goes through: the connection that owns this manager. */
    public interface Channel {
        void sendPulse(IPulseSendable pulse);

        void lose(IOException reason);
    }

    private final Channel channel;
    private final long periodMillis;
    private final int loseTimes;
    private IPulseSendable sendable;
    private Timer timer;
    private int unanswered;

    public PulseManager(Channel channel, long periodMillis, int loseTimes) {
        this.channel = channel;
        this.periodMillis = periodMillis;
        this.loseTimes = loseTimes;
    }

    public synchronized void setPulseSendable(IPulseSendable sendable) {
        this.sendable = sendable;
    }

    public synchronized void pulse() {
        dead();
        unanswered = 0;
        timer = new Timer("socket-pulse", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                beat();
            }
        }, 0, periodMillis);
    }

    public synchronized void feed() {
        unanswered = 0;
    }

    public synchronized void dead() {
        if (timer != null) timer.cancel();
        timer = null;
    }

    private void beat() {
        IPulseSendable pulse;
        synchronized (this) {
            if (sendable == null) return;
            if (++unanswered > loseTimes) {
                dead();
                pulse = null;
            } else {
                pulse = sendable;
            }
        }
        if (pulse == null) {
            channel.lose(new IOException("heartbeat not answered"));
        } else {
            channel.sendPulse(pulse);
        }
    }
}
