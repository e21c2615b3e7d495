/*
 * Stand-in for OkSocket (com.xuhao.didi, not served): a TCP connection on a socket of its own.
 * Writes each sendable's bytes as they are; reads packets with a 4-byte big-endian body length
 * header, OkSocket's default; tells the registered receivers through the options' thread token.
 */
package com.xuhao.didi.socket.client.sdk;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.socket.client.impl.client.PulseManager;
import com.xuhao.didi.socket.client.impl.client.action.ActionDispatcher;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class OkSocket {

    public static IConnectionManager open(ConnectionInfo info) {
        // Each call gives a new connection here; OkSocket keeps one manager per address and
        // returns it again.
        return new Connection(info);
    }

    private static class Connection implements IConnectionManager, PulseManager.Channel {
        private final ConnectionInfo info;
        private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
        private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "oksocket-writer");
            thread.setDaemon(true);
            return thread;
        });
        private OkSocketOptions options = OkSocketOptions.getDefault();
        private PulseManager pulseManager;
        private volatile Socket socket;
        private volatile boolean closing;

        Connection(ConnectionInfo info) {
            this.info = info;
            option(options);
        }

        @Override
        public IConnectionManager option(OkSocketOptions options) {
            this.options = options;
            pulseManager = new PulseManager(this, options.getPulseFrequency(), options.getPulseFeedLoseTimes());
            return this;
        }

        @Override
        public void registerReceiver(SocketActionAdapter receiver) {
            receivers.add(receiver);
        }

        @Override
        public void unRegisterReceiver(SocketActionAdapter receiver) {
            receivers.remove(receiver);
        }

        @Override
        public synchronized void connect() {
            if (socket != null) return;
            closing = false;
            Thread reader = new Thread(this::run, "oksocket-" + info.getIp());
            reader.setDaemon(true);
            reader.start();
        }

        @Override
        public void disconnect() {
            closing = true;
            close(null);
        }

        @Override
        public boolean isConnect() {
            Socket s = socket;
            return s != null && s.isConnected() && !s.isClosed();
        }

        @Override
        public IConnectionManager send(ISendable sendable) {
            write(sendable, () -> tell(r -> r.onSocketWriteResponse(info, SocketActionAdapter.ACTION_WRITE_COMPLETE, sendable)));
            return this;
        }

        @Override
        public PulseManager getPulseManager() {
            return pulseManager;
        }

        @Override
        public void sendPulse(IPulseSendable pulse) {
            write(pulse, () -> tell(r -> r.onPulseSend(info, pulse)));
        }

        @Override
        public void lose(IOException reason) {
            close(reason);
        }

        private void write(ISendable sendable, Runnable written) {
            writer.execute(() -> {
                Socket s = socket;
                if (s == null) return;
                try {
                    OutputStream out = s.getOutputStream();
                    out.write(sendable.parse());
                    out.flush();
                    written.run();
                } catch (IOException e) {
                    close(e);
                }
            });
        }

        private void run() {
            Socket s = new Socket();
            try {
                // The timeout is fixed here at 10 seconds; OkSocket takes it from its options.
                s.connect(new InetSocketAddress(info.getIp(), info.getPort()), 10000);
            } catch (IOException e) {
                tell(r -> r.onSocketConnectionFailed(info, SocketActionAdapter.ACTION_CONNECTION_FAILED, e));
                reconnectLater();
                return;
            }
            socket = s;
            tell(r -> r.onSocketConnectionSuccess(info, SocketActionAdapter.ACTION_CONNECTION_SUCCESS));
            try {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    // No limit on the length here; OkSocket rejects a body larger than the
                    // options' maximum read size.
                    byte[] body = new byte[ByteBuffer.wrap(head).getInt()];
                    in.readFully(body);
                    OriginalData data = new OriginalData(head, body);
                    tell(r -> r.onSocketReadResponse(info, SocketActionAdapter.ACTION_READ_COMPLETE, data));
                }
            } catch (IOException e) {
                close(closing ? null : e);
            }
        }

        private void close(Exception reason) {
            Socket s;
            synchronized (this) {
                s = socket;
                socket = null;
            }
            pulseManager.dead();
            if (s == null) return;
            try {
                s.close();
            } catch (IOException ignored) {
            }
            tell(r -> r.onSocketDisconnection(info, SocketActionAdapter.ACTION_DISCONNECTION, reason));
            if (reason != null) reconnectLater();
        }

        private void reconnectLater() {
            OkSocketOptions.Reconnection reconnection = options.getReconnectionManager();
            if (reconnection == null || closing) return;
            new Timer("oksocket-reconnect", true).schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!closing) connect();
                }
            }, reconnection.delayMillis);
        }

        private void tell(Consumer<SocketActionAdapter> event) {
            Runnable action = () -> {
                for (SocketActionAdapter receiver : receivers) event.accept(receiver);
            };
            OkSocketOptions.ThreadModeToken token = options.getCallbackThreadModeToken();
            if (token == null) {
                action.run();
            } else {
                token.handleCallbackEvent(new ActionDispatcher.ActionRunnable(action));
            }
        }
    }
}
