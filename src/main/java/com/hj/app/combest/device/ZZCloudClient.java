/*
 * Keeps a plain-TCP XMPP session alive from a background thread and relays custom raw and txt IQ
 * requests to a ZZCloudCallback. loginAndStart stores credentials and the callback, makes a first
 * connection attempt and starts the thread, whose run loop reconnects every five seconds while the
 * volatile connected flag is false. Connection listener events drive the rest: on connect it logs
 * in, on authentication it requests a roster subscription, and on close it clears connected so run
 * reconnects. Incoming raw/txt IQs are parsed and answered with the callback's reply, or with an
 * error IQ when there is none.
 */
package com.hj.app.combest.device;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.parsing.SmackParsingException;
import org.jivesoftware.smack.provider.Provider;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smack.xml.XmlPullParserException;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.zzcloud.RawPacket;
import org.jivesoftware.smackx.zzcloud.RawPacketProvider;
import org.jivesoftware.smackx.zzcloud.TxtPacket;
import org.jivesoftware.smackx.zzcloud.TxtPacketProvider;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * Extends Thread so run can own the reconnect loop; a Thread object starts only once, which
 * loginAndStart checks before calling start.
 */
public class ZZCloudClient extends Thread {
    private String logTag = "ZZCloud";

    /**
     * Replaced by a fresh XMPPTCPConnection on every connect call, so listeners and IQ handlers
     * belong to whichever connection is current.
     */
    private XMPPTCPConnection connection = null;
    private ZZCloudCallback callback = null;
    private StanzaListener stanzaListener;
    private boolean debugEnabled = false;

    private String username;
    private String password;

    /**
     * Both flags are volatile because they are written by the caller's thread and Smack listener
     * threads but read by the run loop.
     */
    private volatile boolean stopRequested = false;
    private volatile boolean connected = false;

    /**
     * Turns an incoming raw IQ into a reply: the child element XML is re-serialized and re-parsed
     * with RawPacketProvider to get the payload, which is passed with the sender's address to
     * callback.onRecvRaw.
     */
    private IQ handleRawRequest(IQ packet) {
        Provider<RawPacket> provider = new RawPacketProvider();
        // Starts as an error reply, so a parse failure, a missing callback or an empty answer
        // still sends the requester an error IQ instead of nothing.
        RawPacket iq = RawPacket.createErrorFor(packet);
        try {
            RawPacket request = provider.parse(PacketParserUtils.getParserFor(packet.getChildElementXML().toString()));
            Log.d(logTag, "handleIQRawRequest set raw=" + packet.toXML() + ", data=" + request.getData());
            if (callback != null) {
                String reply = callback.onRecvRaw(packet.getFrom().toString(), request.getData());
                // For example, a callback returning null or "" keeps the error IQ, while "ok"
                // yields a result IQ carrying "ok".
                if (reply != null && !reply.isEmpty())
                    iq = RawPacket.createResultFor(packet, reply);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (SmackParsingException e) {
            e.printStackTrace();
        }
        return iq;
    }

    /**
     * Same flow as handleRawRequest but for the txt namespace, using TxtPacketProvider and
     * callback.onRecvTxt, and without the debug log line.
     */
    private IQ handleTxtRequest(IQ packet) {
        Provider<TxtPacket> provider = new TxtPacketProvider();
        TxtPacket iq = TxtPacket.createErrorFor(packet);
        try {
            TxtPacket request = provider.parse(PacketParserUtils.getParserFor(packet.getChildElementXML().toString()));
            if (callback != null) {
                String reply = callback.onRecvTxt(packet.getFrom().toString(), request.getData());
                if (reply != null && !reply.isEmpty())
                    iq = TxtPacket.createResultFor(packet, reply);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (SmackParsingException e) {
            e.printStackTrace();
        }
        return iq;
    }

    /**
     * Builds and opens a new connection, attaching the listener and the four IQ handlers; returns
     * true once the TCP connection is up, even though login happens later in the listener, and
     * false on any exception.
     */
    private boolean connect() {
        try {
            XMPPTCPConnectionConfiguration.Builder configBuilder = XMPPTCPConnectionConfiguration.builder();

            // 不使用 StartTLS, 明文传输
            configBuilder.setConnectTimeout(10000);
            configBuilder.setResource("android");
            configBuilder.setXmppDomain("im.izzyun.com");
            configBuilder.setHost("im.izzyun.com");
            configBuilder.setPort(5222);
            configBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            configBuilder.setSendPresence(true);
            if (debugEnabled) {
                configBuilder.enableDefaultDebugger();
            }
            connection = new XMPPTCPConnection(configBuilder.build());
            // Sets a class-wide Smack default rather than an option of this one connection.
            XMPPTCPConnection.setUseStreamManagementDefault(false);
            ConnectionListener connectionListener = new ConnectionListener() {

                // Smack calls this on its own thread after the socket connects; login is attempted
                // only when a callback is set, and a login failure is reported as onDisconnect.
                public void connected(XMPPConnection connection) {
                    Log.d(logTag, "connectionListener connected");
                    connected = true;
                    if (callback != null) {
                        callback.onConnect();

                        try {
                            // A successful login leads Smack to call authenticated below, which
                            // continues the session setup.
                            ZZCloudClient.this.connection.login(username, password);
                        } catch (XMPPException | SmackException | IOException | InterruptedException e) {
                            e.printStackTrace();
                            callback.onDisconnect();
                        }
                    }
                }

                // Reports onLogin, then adds a fixed contact named "No.1" with no groups and asks
                // for its presence subscription; failures are only printed.
                public void authenticated(XMPPConnection connection, boolean resumed) {
                    Log.d(logTag, "connectionListener authenticated " + resumed);
                    if (callback != null) {
                        callback.onLogin();
                        Roster roster = Roster.getInstanceFor(ZZCloudClient.this.connection);
                        try {
                            roster.createItemAndRequestSubscription(JidCreate.bareFrom("DEVICE_JID_PLACEHOLDER@im.izzyun.com/android"), "No.1", null);
                        } catch (SmackException.NotLoggedInException | SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException | XmppStringprepException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Clearing connected here is what lets the run loop notice the drop and call
                // connect again.
                public void connectionClosed() {
                    Log.d(logTag, "connectionListener connectionClosed");
                    connected = false;
                    if (callback != null) {
                        callback.onDisconnect();
                    }
                }

                public void connectionClosedOnError(Exception arg0) {
                    Log.d(logTag, "connectionListener connectionClosedOnError");
                    connected = false;
                    if (callback != null) {
                        callback.onDisconnect();
                    }
                }

            };

            connection.addConnectionListener(connectionListener);

            // Blocks for up to the ten-second connect timeout; any failure throws into the catch
            // blocks below, so connect returns false and run retries.
            connection.connect();

            // 注册IQRaw监听
            connection.registerIQRequestHandler(new AbstractIqRequestHandler("raw", "zzcloud:iq:raw", IQ.Type.set, IQRequestHandler.Mode.async) {
                @Override
                public IQ handleIQRequest(IQ iqRequest) {
                    return handleRawRequest(iqRequest);
                }
            });
            connection.registerIQRequestHandler(new AbstractIqRequestHandler("raw", "zzcloud:iq:raw", IQ.Type.get, IQRequestHandler.Mode.async) {
                @Override
                public IQ handleIQRequest(IQ iqRequest) {
                    return handleRawRequest(iqRequest);
                }
            });

            connection.registerIQRequestHandler(new AbstractIqRequestHandler("txt", "zzcloud:iq:txt", IQ.Type.set, IQRequestHandler.Mode.async) {
                @Override
                public IQ handleIQRequest(IQ iqRequest) {
                    return handleTxtRequest(iqRequest);
                }
            });

            connection.registerIQRequestHandler(new AbstractIqRequestHandler("txt", "zzcloud:iq:txt", IQ.Type.get, IQRequestHandler.Mode.async) {
                @Override
                public IQ handleIQRequest(IQ iqRequest) {
                    return handleTxtRequest(iqRequest);
                }
            });
            Log.d(logTag, "99999");
            return true;

        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (SmackException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return false;
    }

    // 登录并启动连接线程
    public boolean loginAndStart(String username, String password, ZZCloudCallback cb) {
        // Credentials and callback are saved before the connected check, so a call while already
        // connected only replaces them for the next login.
        this.username = username;
        this.password = password;
        this.callback = cb;
        if (connected) {
            return true;
        }
        boolean ret = this.connect();
        this.stopRequested = false;
        // Later calls after the thread has started skip start and rely on the already running loop
        // to reconnect.
        if (this.getState() == Thread.State.NEW) {
            this.start();
        }
        return ret;
    }

    /**
     * Needs a live connection from connect; returns false when account creation throws.
     */
    public boolean registerAccount(String name, String password, String phoneCode, String phoneNum, int langId, int countryId) {
        try {
            Map<String, String> attr = new HashMap<>();
            // AccountManager refuses account operations over a connection without TLS unless this
            // default is turned on, and connect disables security.
            AccountManager.sensitiveOperationOverInsecureConnectionDefault(true);
            int flag = 100;
            phoneCode = String.format("%s", flag++);
            phoneNum = String.format("%s", flag++);
            String.format("%s", flag++);
            String.format("%s", flag++);
            attr.put("phonecode", "0086");
            attr.put("phonenum", "13000000000");
            attr.put("langid", "0");
            attr.put("countryid", "0");
            AccountManager.getInstance(connection).createAccount(null, password, attr);
        } catch (InterruptedException | XMPPException | SmackException e1) {
            e1.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The run loop checks the flag about once per second, then disconnects and exits; a stopped
     * thread is not restarted by loginAndStart.
     */
    public void requestStop() {
        this.stopRequested = true;
    }

    public boolean sendRaw(String target, byte[] buf) {
        return true;
    }

    public boolean sendTxt(String target, String msg) {
        return true;
    }

    /**
     * Returns false only when sending throws, such as when the connection is closed or the target
     * is not a valid JID.
     */
    public boolean sendMessage(String target, String msg) {
        boolean success = true;
        try {
            Message message = new Message(target, msg);
            connection.sendStanza(message);
        } catch (SmackException.NotConnectedException | InterruptedException | XmppStringprepException e1) {
            e1.printStackTrace();
            success = false;
        }
        return success;
    }

    public String requestTxt(String target, String isInfinity, String time, int type, int nonce) {
        return "";
    }

    /**
     * Loops until stopRequested: reconnects in an inner loop while disconnected, then polls once a
     * second; on exit it reports onDisconnect, and any exception ends the thread after printing
     * it.
     */
    public void run() {
        try {
            // 未连接时每5秒重试连接, 直到请求停止
            while (true) {
                if (stopRequested) {
                    connection.disconnect();
                    break;
                }

                // connect returning true exits this loop at once even before the listener sets
                // connected, so the outer one-second sleep bounds how soon it re-checks.
                while (!connected && !stopRequested) {
                    if (this.connect()) {
                        break;
                    }
                    Thread.sleep(5000);
                }
                // 已连接时避免空转
                Thread.sleep(1000);
            }
            // Reached only through the break after disconnect, so onDisconnect after it follows
            // the close events the listener may already have reported.
            Log.d(logTag, "zzcloud exit");
            if (callback != null)
                callback.onDisconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables Smack's default debugger for connections created afterwards.
     */
    public void setDebugEnabled(boolean debug) {
        this.debugEnabled = debug;
    }
}
