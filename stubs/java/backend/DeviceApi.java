/*
 * The backend stand-in's device endpoints (see BackendServer.java): machine types, the machines users
 * bind (the store other device parts use too), bind checks, renaming, unbinding, look-ups of factory
 * machines by the number on their label, and the online state of MQTT devices as the broker shows it
 * (heartbeats on PK/<product>/<mac>/online, last wills on .../offline).
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import backend.BackendServer.ApiError;

public class DeviceApi {

    /** A machine bound to a user: its fields for the app in `info` (name, models, mattress MACs ...). */
    static class Machine {
        int id;
        int typeId;
        String macAddress;
        int userId;
        final JSONObject info = new JSONObject();
        final Set<Integer> authUsers = new HashSet<>();

        JSONObject json(int forUser) {
            JSONObject device = new JSONObject(new LinkedHashMap<>(info));
            device.put("id", id);
            device.put("macAddress", macAddress);
            device.put("type", types.get(typeId));
            device.put("userType", userId == forUser ? "BIND_USER" : "AUTH_USER");
            if (!authUsers.isEmpty()) device.put("auth", "AUTH");
            return device;
        }
    }

    /** Machine types by id, in the order the app lists them. */
    static final Map<Integer, JSONObject> types = new LinkedHashMap<>();
    /** Bound machines by MAC address. */
    static final Map<String, Machine> machines = new ConcurrentHashMap<>();
    /** Factory machines: the number on the label, MAC address, type and what a bound one starts with. */
    static final List<JSONObject> factory = new ArrayList<>();
    /** Online state of MQTT devices by "product/mac": the time of the last heartbeat, or absent. */
    static final Map<String, Long> online = new ConcurrentHashMap<>();
    static final Map<String, MqttDevice> devices = new ConcurrentHashMap<>();
    static int nextId = 1;

    private static void type(BackendServer server, int id, String name, Color color) {
        JSONObject type = new JSONObject(new LinkedHashMap<>());
        type.put("id", id);
        type.put("name", name);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillOval(8, 8, 80, 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String url = server.saveFile("type" + id + ".png", png.toByteArray());
        type.put("img", url);
        type.put("icon", url);
        types.put(id, type);
    }

    private static void factory(String macNo, String macAddress, int typeId, String productId) {
        JSONObject machine = new JSONObject();
        machine.put("macNo", macNo);
        machine.put("macAddress", macAddress);
        machine.put("typeId", typeId);
        if (productId != null) {
            machine.put("audioMacAddress", macAddress);
            // 插上电的设备：在代理上在线，回答App的指令
            devices.put(macAddress, typeId == 7 ? new ElectricBedDevice(macAddress) : new MqttDevice(productId, macAddress, new byte[22]));
        }
        factory.add(machine);
    }

    private static JSONObject factoryMachine(String macNo, Set<Integer> typeIds) throws ApiError {
        for (JSONObject machine : factory) {
            if (machine.getString("macNo").equals(macNo) && (typeIds == null || typeIds.contains(machine.getInteger("typeId")))) {
                JSONObject found = new JSONObject();
                found.put("macNo", macNo);
                found.put("macAddress", machine.getString("macAddress"));
                return found;
            }
        }
        throw new ApiError(4020, "未找到该设备");
    }

    /** A machine the signed-in user has bound. */
    private static Machine own(BackendServer.Call call, Machine machine) throws ApiError {
        if (machine == null || machine.userId != call.user()) throw new ApiError(4019, "设备不存在");
        return machine;
    }

    /** Whether a bound machine has this MAC among its addresses. */
    static boolean bound(String mac) {
        for (Machine machine : machines.values()) {
            for (Object address : machine.info.values()) {
                if (mac.equalsIgnoreCase(String.valueOf(address))) return true;
            }
        }
        return false;
    }

    private static List<Machine> visible(int userId) {
        List<Machine> list = new ArrayList<>();
        for (Machine machine : machines.values()) {
            if (machine.userId == userId || machine.authUsers.contains(userId)) list.add(machine);
        }
        list.sort((a, b) -> a.id - b.id);
        return list;
    }

    private static List<JSONObject> ofType(int userId, int typeId) {
        List<JSONObject> list = new ArrayList<>();
        for (Machine machine : visible(userId)) {
            if (machine.typeId == typeId) list.add(machine.json(userId));
        }
        return list;
    }

    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static void register(BackendServer server) {
        type(server, 7, "智能电动床", new Color(0x2E7DD2));
        type(server, 3, "智能床垫", new Color(0x3CA55C));
        type(server, 8, "智能床-尊贵版24", new Color(0x8A5CC2));
        type(server, 4, "智酣枕", new Color(0xE08A2E));
        type(server, 6, "智能空气净化器", new Color(0x2EB0C0));
        type(server, 5, "旋磁智感文胸", new Color(0xD2487A));
        watchBroker();
        factory("EB20240001", "18FE34240001", 7, "5dbb1e3024");
        factory("AP20240001", "A4CF12000301", 6, null);

        server.open("/app/machine/type/list", call -> new ArrayList<>(types.values()));
        server.signedIn("/machine/list", call -> {
            List<JSONObject> bound = new ArrayList<>();
            for (JSONObject type : types.values()) {
                if (!ofType(call.user(), type.getInteger("id")).isEmpty()) bound.add(type);
            }
            return bound;
        });
        server.signedIn("/machine/by_type", call -> ofType(call.user(), call.getInt("machineTypeId", 0)));
        server.signedIn("/machine/bind_or_authorization_machine", call -> ofType(call.user(), 5));
        server.signedIn("/machine/check_bound", call -> {
            String mac = call.get("macAddress");
            if (mac == null || mac.isEmpty()) throw new ApiError(4017, "无法获取设备绑定类型");
            Machine machine = machines.get(mac);
            if (machine == null) throw new ApiError(-1, "设备未绑定");
            return masked(AccountApi.byId(machine.userId).username);
        });
        server.signedIn("/machine/add", call -> {
            String mac = call.get("macAddress");
            int typeId = call.getInt("typeId", 0);
            if (mac == null || mac.isEmpty()) throw new ApiError(1, "MAC地址不能为空");
            if (!types.containsKey(typeId)) throw new ApiError(4017, "无法获取设备绑定类型");
            synchronized (machines) {
                if (machines.containsKey(mac)) throw new ApiError(4018, "该设备已被绑定");
                Machine machine = new Machine();
                machine.id = nextId++;
                machine.typeId = typeId;
                machine.macAddress = mac;
                machine.userId = call.user();
                for (JSONObject made : factory) {
                    if (mac.equals(made.getString("macAddress")) || mac.equals(made.getString("macNo"))) {
                        machine.info.putAll(made);
                        machine.info.remove("macAddress");
                        machine.info.remove("typeId");
                    }
                }
                machine.info.put("productName", call.get("productName"));
                machine.info.put("models", call.get("models"));
                machines.put(mac, machine);
            }
            return null;
        });
        server.signedIn("/machine/update", call -> {
            int id = call.getInt("id", 0);
            Machine machine = null;
            for (Machine m : machines.values()) {
                if (m.id == id) machine = m;
            }
            own(call, machine).info.put("productName", call.get("productName"));
            return null;
        });
        server.signedIn("/machine/unbind", call -> {
            String mac = call.get("macAddress");
            machines.remove(own(call, mac == null ? null : machines.get(mac)).macAddress);
            return null;
        });
        server.open("/public/scan_machine/get", call -> factoryMachine(call.get("macNo"), null));
        server.open("/public/scan_bed_machine/get", call -> factoryMachine(call.get("macNo"), Set.of(3, 8)));
        server.open("/public/scan_air_machine/get", call -> factoryMachine(call.get("macNo"), Set.of(6)));
        server.open("/public/scan_auto_mattress/get", call -> factoryMachine(call.get("macNo"), Set.of(7)));
        server.signedIn("/iot/client/getStatus", call -> {
            Long seen = online.get(call.get("productKey") + "/" + call.get("macAddress"));
            int status = seen != null && System.currentTimeMillis() - seen < 60000 ? 1 : 0;
            JSONObject state = new JSONObject();
            state.put("status", status);
            state.put("network_status", 0);   // 1 while a mattress uploads a sleep report; none here do
            return state;
        });
    }

    /** Follows heartbeats and last wills on the broker, as the IoT platform does. */
    private static void watchBroker() {
        try {
            MqttClient watcher = new MqttClient(MqttBroker.start(), "backend-iot", new MemoryPersistence());
            watcher.connect();
            IMqttMessageListener listener = (topic, message) -> {
                String[] parts = topic.split("/");
                String key = parts[1] + "/" + parts[2];
                if (parts[3].equals("online")) online.put(key, System.currentTimeMillis());
                else online.remove(key);
            };
            watcher.subscribe(new String[]{"PK/+/+/online", "PK/+/+/offline"}, new int[]{1, 1}, new IMqttMessageListener[]{listener, listener});
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }
}
