/*
 * The backend stand-in's air purifier endpoints (see BackendServer.java): city air quality, binding
 * and unbinding purifiers set up through the purifier cloud, sharing a user's purifiers with another
 * user, and granting other users a bound device (authorization list), all on DeviceApi's store.
 * Purifiers from the factory: the first is plugged in and on Wi-Fi; the others wait for Wi-Fi set-up,
 * listening for smartlink's datagrams ("ssid\npassword") on the UDP address in the system property
 * combest.smartlink: each waiting one takes the Wi-Fi, answers with its MAC and joins the broker.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.ApiError;

public class PurifierApi {
    /** PM2.5 (µg/m³) now, by city. */
    static final Map<String, Integer> cityPm25 = new LinkedHashMap<>();
    /** Purifiers waiting for Wi-Fi set-up, by MAC; the value is the Wi-Fi they got, once set up. */
    static final Map<String, String> wifi = new ConcurrentHashMap<>();
    private static final Set<String> waiting = ConcurrentHashMap.newKeySet();

    /** The purifier with this MAC on the broker, if it is on Wi-Fi. */
    public static PurifierDevice device(String mac) {
        return (PurifierDevice) DeviceApi.devices.get(mac);
    }

    /** The Wi-Fi a purifier was set up with. */
    public static String wifiOf(String mac) {
        return wifi.get(mac);
    }

    /** A purifier from the factory with this label number and MAC, on Wi-Fi already or waiting for it. */
    public static synchronized PurifierDevice made(String macNo, String mac, boolean onWifi) {
        JSONObject machine = new JSONObject();
        machine.put("macNo", macNo);
        machine.put("macAddress", mac);
        machine.put("typeId", 6);
        DeviceApi.factory.add(machine);
        if (!onWifi) {
            waiting.add(mac);
            return null;
        }
        PurifierDevice device = new PurifierDevice(mac);
        DeviceApi.devices.put(mac, device);
        return device;
    }

    /** Level of PM2.5 by the national air quality bands. */
    static String quality(int pm25) {
        int[] bounds = {35, 75, 115, 150, 250};
        String[] levels = {"优", "良", "轻度污染", "中度污染", "重度污染"};
        for (int i = 0; i < bounds.length; i++) {
            if (pm25 <= bounds[i]) return levels[i];
        }
        return "严重污染";
    }

    private static AccountApi.User userByPhone(String phone) throws ApiError {
        AccountApi.User user = phone == null ? null : AccountApi.users.get(phone);
        if (user == null) throw new ApiError(4021, "该用户未注册");
        return user;
    }

    private static DeviceApi.Machine own(BackendServer.Call call) throws ApiError {
        String mac = call.get("macAddress");
        DeviceApi.Machine machine = mac == null ? null : DeviceApi.machines.get(mac);
        if (machine == null || machine.userId != call.user()) throw new ApiError(4019, "设备不存在");
        return machine;
    }

    /** The other user a phone number names; not the signed-in one. */
    private static int other(BackendServer.Call call) throws ApiError {
        AccountApi.User user = userByPhone(call.get("phone"));
        if (user.id == call.user()) throw new ApiError(4022, "不能授权给自己");
        return user.id;
    }

    static void register(BackendServer server) {
        cityPm25.put("北京市", 68);
        cityPm25.put("上海市", 42);
        cityPm25.put("广州市", 31);
        cityPm25.put("深圳市", 23);
        cityPm25.put("成都市", 96);
        listenForSmartlink();
        made("AP20240002", "A4CF12000302", false);
        DeviceApi.devices.put("A4CF12000301", new PurifierDevice("A4CF12000301"));

        server.open("/public/air/get", call -> {
            String city = call.get("city") == null ? "" : call.get("city").replace("市", "") + "市";
            Integer pm25 = cityPm25.get(city);
            if (pm25 == null) throw new ApiError(4030, "暂无该城市的空气质量数据");
            JSONObject air = new JSONObject(new LinkedHashMap<>());
            air.put("city", city);
            air.put("PM2_5", pm25);
            air.put("quality", quality(pm25));
            return air;
        });
        server.signedIn("/air_cleaner/change_bind", call -> {
            String mac = call.get("macAddress");
            int typeId = call.getInt("typeId", 0);
            if (mac == null || mac.isEmpty()) throw new ApiError(1, "MAC地址不能为空");
            if (!DeviceApi.types.containsKey(typeId)) throw new ApiError(4017, "无法获取设备绑定类型");
            synchronized (DeviceApi.machines) {
                DeviceApi.Machine machine = DeviceApi.machines.get(mac);
                if (machine == null) {
                    machine = new DeviceApi.Machine();
                    machine.id = DeviceApi.nextId++;
                    machine.macAddress = mac;
                    DeviceApi.machines.put(mac, machine);
                } else if (machine.userId != call.user()) {
                    machine.authUsers.clear();
                }
                machine.typeId = typeId;
                machine.userId = call.user();
                machine.info.put("productName", call.get("productName"));
                machine.info.put("models", call.get("models"));
            }
            return null;
        });
        server.signedIn("/air_cleaner/unbind", call -> {
            DeviceApi.machines.remove(own(call).macAddress);
            return null;
        });
        // 分享：本用户的全部净化器
        server.signedIn("/share/authorization", call -> {
            int user = other(call);
            for (DeviceApi.Machine machine : DeviceApi.machines.values()) {
                if (machine.userId == call.user() && machine.typeId == 6) machine.authUsers.add(user);
            }
            return null;
        });
        server.signedIn("/share/cancel_authorization", call -> {
            int user = userByPhone(call.get("phone")).id;
            for (DeviceApi.Machine machine : DeviceApi.machines.values()) {
                if (machine.userId == call.user() && machine.typeId == 6) machine.authUsers.remove(user);
            }
            return null;
        });
        server.signedIn("/machine/bind_authorization", call -> {
            DeviceApi.Machine machine = own(call);
            if (!machine.authUsers.add(other(call))) throw new ApiError(4023, "已授权给该用户");
            return null;
        });
        server.signedIn("/machine/unbind_authorization", call -> {
            own(call).authUsers.remove(userByPhone(call.get("phone")).id);
            return null;
        });
        server.signedIn("/machine/authorization_list", call -> {
            List<JSONObject> users = new ArrayList<>();
            for (int id : own(call).authUsers) {
                users.add(AccountApi.byId(id).json());
            }
            return users;
        });
    }

    /** Waiting purifiers hear smartlink's datagrams on a local UDP port, as modules hear the multicast. */
    private static void listenForSmartlink() {
        try {
            DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            System.setProperty("combest.smartlink", "127.0.0.1:" + socket.getLocalPort());
            Thread listener = new Thread(() -> {
                while (true) {
                    try {
                        DatagramPacket packet = new DatagramPacket(new byte[512], 512);
                        socket.receive(packet);
                        String credentials = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                        for (String mac : new ArrayList<>(waiting)) {
                            waiting.remove(mac);
                            wifi.put(mac, credentials.split("\n", 2)[0]);
                            DeviceApi.devices.put(mac, new PurifierDevice(mac));
                            byte[] reply = mac.getBytes(StandardCharsets.UTF_8);
                            socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, "purifier-smartlink");
            listener.setDaemon(true);
            listener.start();
        } catch (java.net.SocketException e) {
            throw new IllegalStateException(e);
        }
    }
}
