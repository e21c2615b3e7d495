/*
 * Runs a background thread that keeps an XMPP TCP connection to one server, logs in with the given
 * account (or registers it first), makes sure the mattress device is on that account's roster, and
 * exchanges raw IQ stanzas with the device. run() keeps calling connect() until one succeeds; the
 * connection listener's connected callback then logs in or registers, and the authenticated
 * callback binds the device, checks its presence over HTTP and asks for its info. Incoming
 * presence and IQ stanzas go asynchronously to handlePresence and handleIq, which report online
 * state and decoded status JSON to the MattressListener and MattressStatusHolder. The flags
 * connected, canLogin, bound and stopped are shared between the run loop and the Smack callbacks.
 */
package com.hj.app.combest.device.mattress.controller;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.bean.MattressStatus;
import com.hj.app.combest.device.mattress.RawIq;
import com.hj.app.combest.device.mattress.RawIqProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.roster.RosterEntry;
import org.jivesoftware.smack.roster.RosterListener;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;

public class BedConnectionThread extends Thread {
    /**
     * Used both as the XMPP domain and as the part after "@" in every bare JID this class builds
     * or compares.
     */
    private static final String serverDomain = "im.bedlink.example";
    // 服务器地址可由系统属性 combest.xmpp.host / combest.xmpp.port 指定，默认为下面的地址
    private static final String serverHost = System.getProperty("combest.xmpp.host", "im.bedlink.example");
    /**
     * Integer.getInteger falls back to 6222 when the property is absent or is not a valid integer.
     */
    private static final int serverPort = Integer.getInteger("combest.xmpp.port", 6222);
    /**
     * For a deviceId "dev1" the device's bare JID string is "dev1" followed by this suffix;
     * bindDevice compares roster entries against exactly that string.
     */
    private static final String domainSuffix = "@" + serverDomain;
    private static final String TAG = BedConnectionThread.class.getSimpleName();
    /**
     * A new connection is built on every connect() call, and close() sets this to null.
     */
    private XMPPTCPConnection connection;
    private String account;
    private String deviceId;
    private String password;
    private MattressListener listener;

    /**
     * Holds the last result of checkOnline taken after authentication.
     */
    private boolean online = false;
    /**
     * Only ever set to true in this class: once the device is found on the roster or a
     * subscription request goes out without an exception.
     */
    private boolean bound = false;

    private boolean stopped = false;
    /**
     * Set and cleared by the connection listener callbacks and read by run() and open(); it is
     * separate from the local of the same name in connect().
     */
    private boolean connected = false;

    /**
     * Cleared when login fails so that the next connected callback registers the account instead;
     * set again after registration succeeds.
     */
    private boolean canLogin = true;

    public BedConnectionThread(String account, String password, String deviceId, MattressListener listener) {
        this.account = account;
        this.password = password;
        this.deviceId = deviceId;
        this.listener = listener;
    }

    /**
     * Accepts only IQs whose sender localpart equals deviceId and whose child element starts with
     * "<raw", decodes the Base64 body to JSON, stores the parsed status and passes it to the
     * listener.
     */
    private void handleIq(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        if (!(packet instanceof IQ)) {
            return;
        }

        IQ iq = (IQ) packet;
        Jid jid = iq.getFrom();
        if (jid == null) {
            return;
        }

        String id = jid.toString();
        String[] split = id.split("@");
        String from = split[0];
        // Only the part before "@" is compared, so any resource on the sender is ignored; an IQ
        // from "dev1@domain/x" passes when deviceId is "dev1".
        if (!from.equals(deviceId)) {
            Log.e(TAG, "这个其他设备发送过来的数据，不处理");
            return;
        }

        String s = iq.getChildElementXML().toString();
        if (!s.startsWith("<raw")) {
            return;
        }

        // The payload is the text between the first '>' and the last '<', which for "<raw
        // xmlns='...'>PAYLOAD</raw>" is exactly PAYLOAD.
        int to = s.indexOf(">");
        int from2 = s.lastIndexOf("<");
        String base64 = s.substring(to + 1, from2);

        Log.e(TAG, "获取到到base64 : " + base64);
        String json = MattressCommands.decodeBase64(base64);

        Log.e(TAG, "base64解析得到的json信息: " + json);

        if (TextUtils.isEmpty(json)) return;

        // Plain acknowledgements carry no status fields, so they are dropped before they can
        // replace the stored status.
        if ("{\"result\":true}".equals(json) || "{\"result\":false}".equals(json)) {
            return;
        }

        MattressStatus mattressStatus = JSON.parseObject(json, MattressStatus.class);
        // The holder is updated before the listener runs, so a listener that reads
        // MattressStatusHolder sees the new status.
        MattressStatusHolder.setStatus(mattressStatus);

        listener.onReceiveFromBed(mattressStatus);
    }

    /**
     * On any login failure canLogin is cleared and the connection is dropped, so the next
     * connection attempt takes the registration branch of the connected callback.
     */
    private void login() {
        try {
            connection.login(account, password);
        } catch (InterruptedException | IOException | SmackException | XMPPException e) {
            e.printStackTrace();
            canLogin = false;
            connection.disconnect();
            Log.e(TAG, "登录失败");
        }
    }

    /**
     * Connects first if needed, allows account operations over the unencrypted connection and
     * creates the account, using the two-argument overload when attributes is null. Returns true
     * only when createAccount returns without throwing; any exception, or a null connection, gives
     * false.
     */
    private boolean registerAccount(String username, String password, Map<String, String> attributes) {
        AccountManager accountManager;
        boolean res = false;
        try {
            if (connection != null) {
                if (!connection.isConnected()) connection.connect();
                accountManager = AccountManager.getInstance(connection);
                accountManager.sensitiveOperationOverInsecureConnection(true);
                Localpart jid = Localpart.from(username);
                if (attributes == null) {
                    accountManager.createAccount(jid, password);
                } else {
                    accountManager.createAccount(jid, password, attributes);
                }
                res = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Wraps content in a RawIq sent from this connection's full JID to the device's bare JID;
     * every exception is caught and logged, so callers get no failure signal.
     */
    private void sendIq(String content, IQ.Type type) {
        Log.e(TAG, "sendIQMessage: content = [" + content + "]");

        try {
            RawIq rawIQ = new RawIq(content);
            rawIQ.setFrom(connection.getUser());
            BareJid bareJid = JidCreate.bareFrom(deviceId + "@" + serverDomain);
            rawIQ.setTo(bareJid);
            rawIQ.setType(type);
            Log.e(TAG, "sendIQMessage: " + rawIQ.toXML());
            connection.sendStanza(rawIQ);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the user to the roster under the given name with no groups and asks for a presence
     * subscription; true means the request was sent, not that the other side accepted it.
     */
    private boolean requestSubscription(String user, String name) {
        boolean res = false;
        try {
            Roster roster = Roster.getInstanceFor(connection);
            BareJid bareJid = JidCreate.bareFrom(user + domainSuffix);
            roster.createItemAndRequestSubscription(bareJid, name, null);
            res = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Looks for the device's bare JID on the roster and, if it is absent, requests a subscription
     * with deviceId as both localpart and nickname.
     */
    private void bindDevice() {
        List<RosterEntry> rosterEntries = loadRoster();
        Log.e(TAG, "entries size is " + rosterEntries.size());
        for (RosterEntry entry : rosterEntries) {
            if (entry.getJid().toString().equals(deviceId + domainSuffix)) {
                Log.e(TAG, "已绑定");
                bound = true;
                break;
            }
        }
        // Because bound is never reset, later authentications after a reconnect skip the
        // subscription request.
        if (!bound) {
            boolean b = requestSubscription(deviceId, deviceId);
            if (b) {
                bound = true;
                Log.e(TAG, "----绑定成功");
            }
        }
    }

    /**
     * Registers rosterListener and, if the roster is not loaded yet, waits for it; if that wait
     * fails, the entries present at that moment are returned, which may be none.
     */
    private List<RosterEntry> loadRoster() {
        Roster roster = Roster.getInstanceFor(connection);
        roster.addRosterListener(rosterListener);
        // Without this wait right after login, getEntries could still be empty and bindDevice
        // would send a subscription request for a device that is already on the roster.
        if (!roster.isLoaded()) {
            try {
                roster.reloadAndWait();
            } catch (InterruptedException | SmackException.NotLoggedInException | SmackException.NotConnectedException e) {
                e.printStackTrace();
            }
        }
        Set<RosterEntry> rosterEntries = roster.getEntries();

        return new ArrayList<RosterEntry>(rosterEntries);
    }

    /**
     * Sends a fixed payload as a get IQ; the device's answer comes back through handleIq.
     */
    private void queryDeviceInfo() {
        sendIq("aW5mb3JtIHRlc3QA", IQ.Type.get);
    }

    /**
     * Asks the server's HTTP presence endpoint for the device's status as XML and returns true
     * only when a status element reads exactly "online"; any exception gives false.
     */
    private boolean checkOnline() {
        boolean online = false;
        String u = System.getProperty("combest.server", "http://im.bedlink.example:9090") + "/plugins/presence/status?jid=" + deviceId + domainSuffix + "&type=xml";
        try {
            URL url = new URL(u);
            URLConnection urlConnection = url.openConnection();
            if (urlConnection != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(
                        urlConnection.getInputStream()
                );
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String s = null;
                while ((s = bufferedReader.readLine()) != null) {
                    Log.e(TAG, "isDeviceOnline: " + s);
                    if (s.contains("status")) {
                        // For the line "<status>online</status>" the split gives "<", ">online</"
                        // and ">"; in ">online</" the first '>' is at 0 and the first '<' at 7, so
                        // the substring is "online".
                        String[] split = s.split("status");
                        String string = split[1];
                        Log.e(TAG, "string1 : " + string);
                        int of = string.indexOf(">");
                        int ef = string.indexOf("<");
                        String onlineString = string.substring(of + 1, ef);
                        Log.e(TAG, "onlineString : " + onlineString);
                        // Each line containing "status" overwrites the result, so the last such
                        // line decides.
                        if ("online".equals(onlineString)) {
                            online = true;
                        } else {
                            online = false;
                        }
                    }
                }
                bufferedReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return online;
    }

    /**
     * Unavailable presence from the device reports it offline and clears the stored status;
     * unavailable presence for this account's own localpart drops the connection; available
     * presence from the device queries its info and reports it online. Other presence types and
     * senders are ignored.
     */
    private void handlePresence(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
        if (packet instanceof Presence) {
            Log.e(TAG, "获取到到Presence信息: " + packet.toXML());
            Presence presence = (Presence) packet;
            String user = presence.getFrom().toString();
            String name = user.split("@")[0];
            if (presence.getType().equals(Presence.Type.unavailable)) {
                Log.e(TAG, "离线 " + name);
                if (name.equals(deviceId)) {
                    listener.deviceOnlineStateChange(false);
                    MattressStatusHolder.clear();
                } else if (name.equals(account)) {
                    connection.disconnect();
                }
            } else if (presence.getType().equals(Presence.Type.available)) {
                Log.e(TAG, "上线 " + name);
                if (name.equals(deviceId)) {
                    queryDeviceInfo();
                    listener.deviceOnlineStateChange(true);
                }
            }
        }
    }

    /**
     * Builds a fresh connection (10 s connect timeout, resource "android", host and port from the
     * system properties, no TLS, presence sent on login), registers the raw IQ provider, attaches
     * the listeners and connects. Returns true when connect() returns without throwing; login
     * happens later in the connected callback.
     */
    public boolean connect() {
        Log.e(TAG, "login:  开始连接服务器");
        boolean connected = false;
        try {
            XMPPTCPConnectionConfiguration.Builder xmppConnectionBuilder =
                    XMPPTCPConnectionConfiguration.builder();
            xmppConnectionBuilder.setConnectTimeout(10000);
            xmppConnectionBuilder.setResource("android");
            xmppConnectionBuilder.setHost(serverHost);
            xmppConnectionBuilder.setPort(serverPort);
            xmppConnectionBuilder.setXmppDomain(serverDomain);
            xmppConnectionBuilder.setSendPresence(true);
            xmppConnectionBuilder.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            xmppConnectionBuilder.enableDefaultDebugger();
            connection = new XMPPTCPConnection(xmppConnectionBuilder.build());
            // 设备的 raw 应答解析为 RawIq，其子元素 XML 即 <raw xmlns='zzcloud:iq:raw'>Base64</raw>
            ProviderManager.addIQProvider("raw", "zzcloud:iq:raw", new RawIqProvider());
            XMPPTCPConnection.setUseStreamManagementDefault(false);

            // The listener holds the login, registration and binding sequence, so these steps run
            // on Smack's callback threads and not on the run loop.
            connection.addConnectionListener(new ConnectionListener() {

                @Override
                public void authenticated(org.jivesoftware.smack.XMPPConnection connection, boolean resumed) {
                    Log.e(TAG, "登录成功");
                    Presence presence = new Presence(Presence.Type.available);
                    presence.setMode(Presence.Mode.available);
                    try {
                        BareJid bareJid = JidCreate.bareFrom(serverDomain);
                        presence.setTo(bareJid);
                        BedConnectionThread.this.connection.sendStanza(presence);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bindDevice();

                    if (bound) {
                        online = checkOnline();
                        if (online) {
                            Log.e(TAG, "在线，可以直接使用");
                            listener.deviceOnlineState(true);
                            queryDeviceInfo();
                        } else {
                            listener.deviceOnlineState(false);
                            Log.e(TAG, "不在线，请进行配网");
                        }
                    } else {
                        Log.e(TAG, "绑定失败");
                    }
                }

                @Override
                public void connected(org.jivesoftware.smack.XMPPConnection connection) {
                    listener.onConnect();
                    BedConnectionThread.this.connected = true;
                    Log.e(TAG, "连接成功");
                    if (canLogin) {
                        login();
                    } else {
                        boolean registered = registerAccount(account, password, null);
                        if (registered) {
                            Log.e(TAG, "注册成功");
                            canLogin = true;
                            // After registration the connection is dropped so that the next pass
                            // of run() reconnects and logs in with the new account.
                            BedConnectionThread.this.connection.disconnect();
                        } else {
                            Log.e(TAG, "注册失败");
                            // If registration fails, for example because the account already
                            // exists, login is tried anyway.
                            login();
                        }
                    }
                }

                @Override
                public void connectionClosed() {
                    listener.onConnectionClosed();
                    Log.e(TAG, "正常关闭连接");
                    BedConnectionThread.this.connected = false;
                    MattressStatusHolder.clear();
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    listener.onConnectionClosedOnError();
                    Log.e(TAG, "连接出错关闭");
                    BedConnectionThread.this.connected = false;
                    MattressStatusHolder.clear();
                }
            });

            // An AndFilter over a single filter matches the same stanzas as that filter alone.
            AndFilter presenceFilter = new AndFilter(new StanzaTypeFilter(Presence.class));
            AndFilter iqFilter = new AndFilter(new StanzaTypeFilter(IQ.class));
            // The async listeners run on Smack's executor, not on the reader thread, so the
            // handlers can send stanzas and block.
            connection.addAsyncStanzaListener(packet -> handlePresence(packet), presenceFilter);
            connection.addAsyncStanzaListener(packet -> handleIq(packet), iqFilter);

            connection.connect();

            connected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }

    /**
     * Logs roster changes only; device state is handled by handlePresence instead.
     */
    private RosterListener rosterListener = new RosterListener() {
        // 联系人发生改变时调用，参数是发生改变的联系人集合
        @Override
        public void entriesUpdated(Collection<Jid> addresses) {
            ArrayList<Jid> jidArrayList = new ArrayList<Jid>(addresses);
            for (Jid jid : jidArrayList) {
                Log.e(TAG, "entriesUpdated: jid = " + jid.toString());
            }
        }

        @Override
        public void presenceChanged(Presence presence) {
            Log.e(TAG, "presenceChanged: presence = " + presence
                    .toString());
        }

        // 新添加了联系人时调用
        @Override
        public void entriesAdded(Collection<Jid> addresses) {

            ArrayList<Jid> jidArrayList = new ArrayList<Jid>(addresses);
            for (Jid jid : jidArrayList) {
                Log.e(TAG, "entriesAdded: jid = " + jid.toString());
            }

        }

        // 删除联系人时调用
        @Override
        public void entriesDeleted(Collection<Jid> addresses) {
            ArrayList<Jid> jidArrayList = new ArrayList<Jid>(addresses);
            for (Jid jid : jidArrayList) {
                Log.e(TAG, "entriesDeleted: jid = " + jid.toString());
            }
        }
    };

    /**
     * Commands go out as set IQs, while queryDeviceInfo uses get.
     */
    public void sendCommand(String command) {
        sendIq(command, IQ.Type.set);
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                // connect() returning true also ends this loop, even before the connected callback
                // has set the flag.
                while (!connected && !connect()) {
                    sleep(5000);
                }
                // 已连接时避免空转
                sleep(1000);
            }
            connection.disconnect();
            Log.e(TAG, "exit");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Setting stopped first makes the run loop leave after its current sleep instead of
     * reconnecting once the connection closes.
     */
    public void close() {
        stopped = true;
        if (connection != null) {
            connection.disconnect();
            connection = null;
            Log.e(TAG, "主动调用close关闭连接");
        }
    }

    /**
     * A Java thread can be started only from the NEW state, so after the first call this only
     * clears stopped; once run() has returned, open() cannot bring the connection back.
     */
    public void open() {
        if (connected) return;
        stopped = false;
        if (getState() == State.NEW) this.start();
    }
}
