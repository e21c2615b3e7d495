/*
 * Stand-in for a classic mattress's controller box on the XMPP server (XmppServer): the account
 * <id>@im.bedlink.example, registered in-band, accepts every subscription and answers each
 * <raw xmlns="zzcloud:iq:raw"> IQ the app sends (Base64 of a JSON command such as
 * {"bed_cmd_code":84,"bed_left_heat_switch":true}, or the status query) as the box would: it applies
 * the command to its state and replies with its whole status, Base64 of the JSON that
 * bean.MattressStatus maps. What it received (commands and status queries) is kept in `commands`.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.iqrequest.AbstractIqRequestHandler;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;
import org.jivesoftware.smack.roster.Roster;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.zzcloud.RawPacket;
import org.jivesoftware.smackx.zzcloud.RawPacketProvider;
import org.jxmpp.jid.parts.Localpart;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class XmppDevice {
    static final Map<String, XmppDevice> devices = new ConcurrentHashMap<>();
    public final String id;
    public final JSONObject state = new JSONObject(new LinkedHashMap<>());
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    private final XMPPTCPConnection connection;

    public XmppDevice(String id) {
        this.id = id;
        for (String side : new String[]{"left", "right"}) {
            state.put("bed_" + side + "_switch", true);
            state.put("bed_" + side + "_heat_switch", false);
            state.put("bed_" + side + "_heat_temp", 26);
            state.put("bed_" + side + "_heat_time", 8);
            state.put("bed_" + side + "_heat_residue_time", 0);
            state.put("bed_" + side + "_gyromagnet_switch", false);
            state.put("bed_" + side + "_gyromagnet_time", 30);
            state.put("bed_" + side + "_gyromagnet_residue_time", 0);
        }
        state.put("bed_switch", false);
        state.put("vbox_mic_switch", false);
        state.put("vbox_volume", 5);
        state.put("bed_error_code", 0);
        try {
            connection = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(XmppServer.DOMAIN).setHost("127.0.0.1").setPort(XmppServer.start())
                    .setSecurityMode(XMPPTCPConnectionConfiguration.SecurityMode.disabled).setResource("box").build());
            connection.connect();
            AccountManager accounts = AccountManager.getInstance(connection);
            accounts.sensitiveOperationOverInsecureConnection(true);
            try {
                accounts.createAccount(Localpart.from(id), id);
            } catch (XMPPException.XMPPErrorException alreadyThere) {
                // 已注册过的盒子直接登录
            }
            Roster.getInstanceFor(connection).setSubscriptionMode(Roster.SubscriptionMode.accept_all);
            for (IQ.Type type : new IQ.Type[]{IQ.Type.set, IQ.Type.get}) {
                connection.registerIQRequestHandler(new AbstractIqRequestHandler(RawPacket.ELEMENT, RawPacket.NAMESPACE, type, IQRequestHandler.Mode.sync) {
                    @Override
                    public IQ handleIQRequest(IQ request) {
                        return answer(request);
                    }
                });
            }
            connection.login(id, id);
        } catch (Exception e) {
            throw new IllegalStateException("mattress box could not sign in", e);
        }
        devices.put(id, this);
    }

    private IQ answer(IQ request) {
        try {
            // 同一进程里应用注册了 raw 的解析器时是解析好的 IQ，否则是未解析的
            CharSequence xml = request instanceof UnparsedIQ ? ((UnparsedIQ) request).getContent() : request.getChildElementXML();
            String data = new RawPacketProvider().parse(PacketParserUtils.getParserFor(xml.toString())).getData();
            String text = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
            commands.add(text);
            if (text.startsWith("{")) apply(JSON.parseObject(text));
            return RawPacket.createResultFor(request, Base64.getEncoder().encodeToString(state.toJSONString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return RawPacket.createErrorFor(request);
        }
    }

    /** A command sets its fields; a switch turned on starts its time, turned off ends it. */
    private synchronized void apply(JSONObject command) {
        command.remove("bed_cmd_code");
        state.putAll(command);
        for (String side : new String[]{"left", "right"}) {
            for (String part : new String[]{"heat", "gyromagnet"}) {
                String prefix = "bed_" + side + "_" + part;
                boolean on = state.getBooleanValue("bed_switch") && state.getBooleanValue(prefix + "_switch");
                state.put(prefix + "_switch", on);
                state.put(prefix + "_residue_time", on ? state.getIntValue(prefix + "_time") : 0);
            }
        }
    }

    public boolean isOnline() {
        return connection.isAuthenticated();
    }

    /** Unplugged: the box leaves the server. */
    public void stop() {
        connection.disconnect();
        devices.remove(id);
    }

    /** The server's presence page for jid=<id>@domain: online while the box is signed in. */
    static String presence(String jid) {
        XmppDevice device = jid == null ? null : devices.get(jid.split("@")[0]);
        return "<presence><status>" + (device != null && device.isOnline() ? "online" : "offline") + "</status></presence>";
    }
}
