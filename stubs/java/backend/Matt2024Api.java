/*
 * The backend stand-in's endpoints for the 2024 and VIP24 mattresses (see BackendServer.java): the
 * factory mattresses themselves (Matt2024Device: MT24A00001 and VIP2400001 on Wi-Fi and the broker,
 * MT24A00002 not yet on Wi-Fi, in set-up mode), the out-of-bed warning settings per machine and the
 * live monitor page. Their sleepers, heart-rate warning, names and day reports are MattressApi's,
 * which keeps the readings of each side (devID = Wi-Fi MAC + L or R): three past nights, then the
 * heartbeats the mattresses send to the broker.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.ApiError;

public class Matt2024Api {
    /** Per machine id: the out-of-bed warning settings. */
    static final Map<Integer, JSONObject> outbedWarning = new ConcurrentHashMap<>();

    /** A factory mattress with its device stand-in: on Wi-Fi and the broker when online, else in set-up mode. */
    public static Matt2024Device mattress(String macNo, int typeId, String productId, String wifiMac, String bluAddress, boolean online) {
        JSONObject machine = new JSONObject();
        machine.put("macNo", macNo);
        machine.put("macAddress", macNo);
        machine.put("typeId", typeId);
        machine.put("newAddress", wifiMac);
        machine.put("bluAddress", bluAddress);
        machine.put("version", typeId == 8 ? 3 : 2);
        machine.put("mattressType", 1);
        machine.put("heatService", 1);
        machine.put("leftMacAddress", wifiMac + "L");
        machine.put("rightMacAddress", wifiMac + "R");
        DeviceApi.factory.add(machine);
        MattressApi.nights(wifiMac + "L");
        Matt2024Device device = new Matt2024Device(productId, wifiMac, bluAddress);
        return online ? device.goOnline() : device;
    }

    static void register(BackendServer server) {
        mattress("MT24A00001", 3, "5dbb1e2024", "A4CF12240001", "24:0A:C4:24:00:01", true);
        mattress("VIP2400001", 8, "5dbb1e2034", "A4CF12340001", "24:0A:C4:34:00:01", true);
        mattress("MT24A00002", 3, "5dbb1e2024", "A4CF12240002", "24:0A:C4:24:00:02", false);
        watchBeats();

        server.signedIn("/mattress/outbed_warning/get", call -> {
            int id = MattressApi.machine(call);
            JSONObject saved = outbedWarning.get(id);
            if (saved != null) return saved;
            JSONObject defaults = new JSONObject();
            defaults.put("machineId", id);
            defaults.put("control", 1);
            defaults.put("toAuthorization", 0);
            defaults.put("contacts", "");
            return defaults;
        });
        server.signedIn("/mattress/outbed_warning/save", call -> {
            int id = MattressApi.machine(call);
            String contacts = call.get("contacts") == null ? "" : call.get("contacts");
            if (call.getInt("control", 0) != 0 && contacts.isEmpty()) throw new ApiError(1, "紧急联系人不能为空");
            for (String phone : contacts.isEmpty() ? new String[0] : contacts.split(",")) {
                if (!phone.matches("1\\d{10}")) throw new ApiError(1, "紧急联系人号码不正确");
            }
            JSONObject saved = new JSONObject(call.body);
            saved.put("machineId", id);
            saved.put("contacts", contacts);
            outbedWarning.put(id, saved);
            return null;
        });
        server.open("/static/pz05_heartrate/pz05monitor.html", call -> {
            List<int[]> today = MattressApi.readings.getOrDefault(call.get("macAddress") + call.get("bed"), Map.of()).get(LocalDate.now().toString());
            int[] latest = today == null || today.isEmpty() ? null : today.get(today.size() - 1);
            return new BackendServer.Raw("<html><body><h3>实时监测</h3><p>" + (latest == null ? "暂无数据"
                    : "心率 " + latest[0] + " 次/分，呼吸 " + latest[1] + " 次/分") + "</p></body></html>");
        });
    }

    /** Keeps the readings of each occupied mattress side from the heartbeats on the broker. */
    private static void watchBeats() {
        try {
            MqttClient watcher = new MqttClient(MqttBroker.start(), "backend-matt2024", new MemoryPersistence());
            watcher.connect();
            IMqttMessageListener beat = Matt2024Api::beat;
            watcher.subscribe(new String[]{"PK/5dbb1e2024/+/online", "PK/5dbb1e2034/+/online"}, new int[]{1, 1}, new IMqttMessageListener[]{beat, beat});
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A heartbeat: two header bytes, then breath and heart rate of the left side, and of the right at +10. */
    private static void beat(String topic, MqttMessage message) {
        byte[] b = message.getPayload();
        if (b.length != 27) return;
        String mac = topic.split("/")[2];
        for (int side = 0; side <= 10; side += 10) {
            int heart = (b[side + 4] << 8) | (b[side + 5] & 0xFF);
            int breath = (b[side + 2] << 8) | (b[side + 3] & 0xFF);
            if (heart > 0) MattressApi.reading(mac + (side == 0 ? "L" : "R"), LocalDate.now().toString(), heart, breath);
        }
    }
}
