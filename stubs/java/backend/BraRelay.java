/*
 * Stand-in for the device server the bra screens reach over OkSocket (app.net.ServerConfig): a TCP server on
 * this machine, on the port number EvviDexDevice takes for UDP. Packets are a 4-byte big-endian length and a
 * body: MsgData JSON, or the words ONLINE / OFFLINE. A phone shakes hands (cmd 1) as the owner of the bra
 * with a MAC (BIND_USER) or as a user it is authorised to (AUTH_USER); others are turned away. Heartbeats
 * (cmd 2) are answered. An authorised user's asks for the settings (cmd 4) and new settings (cmd 5) go to the
 * owner's phone, the owner's settings reports (cmd 3) to the authorised users; each side hears ONLINE when
 * the other is there and OFFLINE when it goes (an authorised user also when the owner's phone is not there).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BraRelay {
    private static ServerSocket server;
    /** The owner's phone for each bra MAC. */
    private static final Map<String, Phone> owners = new ConcurrentHashMap<>();
    /** The authorised users' phones for each bra MAC. */
    private static final Map<String, List<Phone>> guests = new ConcurrentHashMap<>();

    private static class Phone {
        final Socket socket;
        final DataOutputStream out;
        String mac;
        boolean owner;

        Phone(Socket socket) throws IOException {
            this.socket = socket;
            out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(String body) {
            try {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes.length);
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static synchronized void start() {
        if (server != null) return;
        EvviDexDevice.start();
        try {
            server = new ServerSocket(Integer.getInteger("combest.device.port"), 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread phone = new Thread(() -> serve(socket), "bra-relay-phone");
                    phone.setDaemon(true);
                    phone.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "bra-relay");
        accept.setDaemon(true);
        accept.start();
    }

    private static List<Phone> guestsOf(String mac) {
        return guests.computeIfAbsent(mac, m -> new CopyOnWriteArrayList<>());
    }

    private static void serve(Socket socket) {
        Phone phone = null;
        try {
            phone = new Phone(socket);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                String text = new String(body, StandardCharsets.UTF_8);
                JSONObject msg = JSON.parseObject(text);
                int cmd = msg.getIntValue("cmd");
                if (cmd == 2) {
                    phone.send("{\"cmd\":2}");
                } else if (cmd == 1 && phone.mac == null) {
                    if (!handshake(phone, msg)) return;
                } else if (phone.mac != null && phone.owner && cmd == 3) {
                    for (Phone guest : guestsOf(phone.mac)) guest.send(text);
                } else if (phone.mac != null && !phone.owner && (cmd == 4 || cmd == 5)) {
                    Phone owner = owners.get(phone.mac);
                    if (owner != null) owner.send(text);
                }
            }
        } catch (IOException | RuntimeException e) {
            // 手机断开
        } finally {
            if (phone != null) leave(phone);
        }
    }

    private static boolean handshake(Phone phone, JSONObject msg) {
        String mac = msg.getString("macAddress");
        DeviceApi.Machine machine = mac == null ? null : DeviceApi.machines.get(mac);
        int user = msg.getString("userId") == null || msg.getString("userId").isEmpty() ? -1 : Integer.parseInt(msg.getString("userId"));
        boolean owner = "BIND_USER".equals(msg.getString("userType"));
        if (machine == null || (owner ? machine.userId != user : !machine.authUsers.contains(user))) return false;
        phone.mac = mac;
        phone.owner = owner;
        phone.send("{\"cmd\":1}");
        if (owner) {
            Phone old = owners.put(mac, phone);
            if (old != null) old.close();
            if (!guestsOf(mac).isEmpty()) {
                phone.send("ONLINE");
                for (Phone guest : guestsOf(mac)) guest.send("ONLINE");
            }
        } else {
            guestsOf(mac).add(phone);
            Phone ownerPhone = owners.get(mac);
            if (ownerPhone != null) {
                ownerPhone.send("ONLINE");
                phone.send("ONLINE");
            } else {
                phone.send("OFFLINE");
            }
        }
        return true;
    }

    private static void leave(Phone phone) {
        phone.close();
        if (phone.mac == null) return;
        if (phone.owner) {
            if (owners.remove(phone.mac, phone)) {
                for (Phone guest : guestsOf(phone.mac)) guest.send("OFFLINE");
            }
        } else if (guestsOf(phone.mac).remove(phone) && guestsOf(phone.mac).isEmpty()) {
            Phone owner = owners.get(phone.mac);
            if (owner != null) owner.send("OFFLINE");
        }
    }
}
