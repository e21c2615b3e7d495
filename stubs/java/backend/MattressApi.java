/*
 * The backend stand-in's endpoints for the classic and MQTT mattresses (see BackendServer.java): the
 * factory mattresses (a classic one whose controller box is on the XMPP server, XmppDevice; one on the
 * MQTT broker, MattressMqttDevice, whose Wi-Fi module's MAC is its newAddress; a double sleep-monitor
 * one, MT20220001, with two belts and nothing else) with their sleep monitor belts, which send a heart
 * and breath reading every few seconds while online (the sleep-monitor mattress's right belt is not yet
 * on Wi-Fi: it sends nothing until its board has joined a network through the set-up). The box, the
 * module, the MQTT mattress's belt and the sleep-monitor mattress's belts are Evvidex boards
 * (EvviDexDevice). Per machine the sleepers' info, the three-hour
 * timing and the heart-rate warning with its emergency contacts; the sleeper's name behind a belt,
 * the belts' network state, day reports built from the belts' readings, the report, emotion and live
 * monitor pages, the box's presence page, and the search of factory mattresses.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.ApiError;

public class MattressApi {
    /** Per machine id: sleepers (a list of sides), timing, heart-rate warning. */
    static final Map<Integer, JSONArray> userInfo = new ConcurrentHashMap<>();
    static final Map<Integer, JSONObject> timing = new ConcurrentHashMap<>();
    static final Map<Integer, JSONObject> warning = new ConcurrentHashMap<>();
    /** Per belt (devID): readings {heart, breath} by day, the time of the last one, and day reports. */
    static final Map<String, Map<String, List<int[]>>> readings = new ConcurrentHashMap<>();
    static final Map<String, Long> lastReading = new ConcurrentHashMap<>();
    static final Map<String, List<JSONObject>> reports = new ConcurrentHashMap<>();
    public static XmppDevice box;
    public static MattressMqttDevice mqttMattress;
    private static final Timer belts = new Timer(true);
    private static final Random random = new Random(7);
    private static int nextReport = 1001;

    /** A factory mattress: its label number, double or single, heating, controller and belts. */
    private static JSONObject mattress(String macNo, int mattressType, String audio, String newAddress, String belt) {
        JSONObject machine = new JSONObject();
        machine.put("macNo", macNo);
        machine.put("macAddress", macNo);
        machine.put("typeId", 3);
        machine.put("serialNumber", "SN" + macNo);
        machine.put("mattressType", mattressType);
        machine.put("heatService", 2);
        machine.put("audioMacAddress", audio);
        machine.put("newAddress", newAddress);
        machine.put("leftMacAddress", belt + "01");
        if (mattressType == 2) machine.put("rightMacAddress", belt + "02");
        DeviceApi.factory.add(machine);
        return machine;
    }

    /** A belt on the mattress: three past nights of readings, then a reading every 5 s. */
    private static void belt(final String devID) {
        nights(devID);
        belts.schedule(new TimerTask() {
            @Override
            public void run() {
                reading(devID, LocalDate.now().toString());
            }
        }, 0, 5000);
    }

    /** A belt not yet on Wi-Fi: no readings until its board has joined a network, then one every 5 s. */
    private static void beltOffWifi(final String devID) {
        final EvviDexDevice board = EvviDexDevice.board(devID);
        belts.schedule(new TimerTask() {
            @Override
            public void run() {
                if (board.joined() != null) reading(devID, LocalDate.now().toString());
            }
        }, 0, 5000);
    }

    /** Three past nights of readings. */
    static void nights(String devID) {
        for (int daysAgo = 3; daysAgo >= 1; daysAgo--) {
            for (int i = 0; i < 48; i++) reading(devID, LocalDate.now().minusDays(daysAgo).toString());
        }
    }

    private static synchronized void reading(String devID, String day) {
        reading(devID, day, 58 + random.nextInt(20), 12 + random.nextInt(8));
    }

    static synchronized void reading(String devID, String day, int heart, int breath) {
        readings.computeIfAbsent(devID, k -> new ConcurrentHashMap<>()).computeIfAbsent(day, k -> new ArrayList<>())
                .add(new int[]{heart, breath});
        lastReading.put(devID, System.currentTimeMillis());
    }

    /** The report of a belt for a day with readings (made once), with its pages. */
    private static synchronized JSONObject report(BackendServer server, String devID, String day) {
        for (JSONObject report : reports.getOrDefault(devID, new ArrayList<>())) {
            if (report.getString("day").equals(day)) return report;
        }
        List<int[]> night = readings.getOrDefault(devID, Map.of()).get(day);
        if (night == null || night.isEmpty()) return null;
        int heart = 0, breath = 0;
        for (int[] r : night) {
            heart += r[0];
            breath += r[1];
        }
        JSONObject report = new JSONObject();
        report.put("id", nextReport++);
        report.put("day", day);
        reports.computeIfAbsent(devID, k -> new ArrayList<>()).add(report);
        String summary = "<p>" + devID + " " + day + "</p><p>平均心率 " + heart / night.size() + " 次/分，平均呼吸 "
                + breath / night.size() + " 次/分，" + night.size() + " 次测量</p>";
        for (String page : new String[]{"day_report", "day_report2", "day_report3"}) {
            server.open("/public/mattress/page/" + page + "/" + report.get("id"),
                    call -> new BackendServer.Raw("<html><body><h3>睡眠报告</h3>" + summary + "</body></html>"));
        }
        server.open("/public/mattress/page/emotion/" + report.get("id"),
                call -> new BackendServer.Raw("<html><body><h3>情绪报告</h3>" + summary + "</body></html>"));
        return report;
    }

    /** Takes the factory mattresses back from whoever bound them (a new owner's test starts with them free). */
    public static void unbindAll() {
        DeviceApi.machines.keySet().removeIf(List.of("MT20230001", "MT20240002", "MT20220001")::contains);
    }

    /** The id of the machine the call names, which the signed-in user must see. */
    static int machine(BackendServer.Call call) throws ApiError {
        int id = call.getInt("machineId", 0);
        for (DeviceApi.Machine m : DeviceApi.machines.values()) {
            if (m.id == id && (m.userId == call.user() || m.authUsers.contains(call.user()))) return id;
        }
        throw new ApiError(4019, "设备不存在");
    }

    static void register(BackendServer server) {
        JSONObject classic = mattress("MT20230001", 2, "a4cf12100001", null, "b0a73c1000");
        JSONObject mqtt = mattress("MT20240002", 1, null, "a4cf12200002", "b0a73c2000");
        mattress("MT20220001", 2, null, null, "b0a73c3000");
        box = new XmppDevice(classic.getString("audioMacAddress"));
        for (String mac : new String[]{"a4cf12100001", "a4cf12200002", "b0a73c200001", "b0a73c300001"}) EvviDexDevice.board(mac);
        byte[] state = new byte[22];
        state[1] = state[9] = 1;
        state[4] = state[12] = 26;
        state[5] = state[13] = 1;
        state[6] = state[14] = 30;
        state[18] = 5;
        mqttMattress = new MattressMqttDevice(mqtt.getString("newAddress"), state);
        for (String belt : new String[]{"b0a73c100001", "b0a73c100002", "b0a73c200001", "b0a73c300001"}) belt(belt);
        beltOffWifi("b0a73c300002");

        server.signedIn("/mattress/userInfo/get", call -> {
            JSONArray info = userInfo.get(machine(call));
            if (info == null || info.isEmpty()) throw new ApiError(4016, "床垫未设置用户信息");
            return info;
        });
        server.signedIn("/mattress/userInfo/save", call -> {
            JSONArray list = call.body.getJSONArray("list");
            if (list == null || list.isEmpty()) throw new ApiError(1, "用户信息不能为空");
            for (int i = 0; i < list.size(); i++) {
                JSONObject side = list.getJSONObject(i);
                if (side.getString("name") == null || side.getString("name").trim().isEmpty()) throw new ApiError(1, "姓名不能为空");
                if (side.getIntValue("height") <= 0 || side.getIntValue("weight") <= 0) throw new ApiError(1, "身高体重不正确");
            }
            userInfo.put(machine(call), list);
            return null;
        });
        server.signedIn("/mattress/three_hours/get", call -> {
            JSONObject saved = timing.get(machine(call));
            if (saved == null) throw new ApiError(4022, "未设置定时");
            return saved;
        });
        server.signedIn("/mattress/three_hours/save", call -> {
            int type = call.getInt("type", -1);
            String begin = call.get("beginTime");
            if (type < 0 || type > 3) throw new ApiError(1, "定时类型不正确");
            if (type != 0 && (begin == null || !begin.matches("([01]\\d|2[0-3]):[0-5]\\d"))) throw new ApiError(1, "请选择启动时间");
            JSONObject saved = new JSONObject();
            saved.put("machineId", machine(call));
            saved.put("type", type);
            saved.put("beginTime", type == 0 ? "" : begin);
            timing.put(saved.getIntValue("machineId"), saved);
            return null;
        });
        server.signedIn("/mattress/heartbeat_warning/get", call -> {
            int id = machine(call);
            JSONObject saved = warning.get(id);
            if (saved != null) return saved;
            JSONObject defaults = new JSONObject();
            defaults.put("machineId", id);
            defaults.put("control", 1);
            defaults.put("alarmLevel", 1);
            defaults.put("toAuthorization", 0);
            defaults.put("contacts", "");
            return defaults;
        });
        server.signedIn("/mattress/heartbeat_warning/save", call -> {
            int id = machine(call);
            String contacts = call.get("contacts") == null ? "" : call.get("contacts");
            for (String phone : contacts.isEmpty() ? new String[0] : contacts.split(",")) {
                if (!phone.matches("1\\d{10}")) throw new ApiError(1, "紧急联系人号码不正确");
            }
            JSONObject saved = new JSONObject(call.body);
            saved.put("machineId", id);
            saved.put("contacts", contacts);
            warning.put(id, saved);
            return null;
        });
        server.signedIn("/mattress/getName", call -> {
            String devID = call.get("devID");
            for (DeviceApi.Machine m : DeviceApi.machines.values()) {
                int side = devID == null ? 0 : devID.equals(m.info.getString("leftMacAddress")) ? 1 : devID.equals(m.info.getString("rightMacAddress")) ? 2 : 0;
                JSONArray info = userInfo.get(m.id);
                for (int i = 0; side != 0 && info != null && i < info.size(); i++) {
                    if (info.getJSONObject(i).getIntValue("type") == side) {
                        JSONObject name = new JSONObject();
                        name.put("name", info.getJSONObject(i).getString("name"));
                        return name;
                    }
                }
            }
            throw new ApiError(4016, "床垫未设置用户信息");
        });
        server.signedIn("/mattress/getDeviceNetworkState", call -> {
            Long seen = lastReading.get(String.valueOf(call.get("devID")));
            JSONObject network = new JSONObject();
            network.put("devID", call.get("devID"));
            network.put("networkState", seen != null && System.currentTimeMillis() - seen < 60000 ? "online" : "offline");
            return network;
        });
        server.signedIn("/mattress/page/day_report", call -> {
            String devID = call.get("devID");
            String day = call.get("day");
            List<JSONObject> found = new ArrayList<>();
            List<String> days = new ArrayList<>(readings.getOrDefault(devID, Map.of()).keySet());
            days.sort(null);
            for (String d : days) {
                if (!d.equals(LocalDate.now().toString()) && (day == null || day.isEmpty() || day.equals(d))) found.add(0, report(server, devID, d));
            }
            if (found.isEmpty()) throw new ApiError(4021, "暂无睡眠报告");
            return found;
        });
        server.open("/static/heartrate/realtimeMonitor.html", call -> {
            List<int[]> today = readings.getOrDefault(String.valueOf(call.get("devID")), Map.of()).get(LocalDate.now().toString());
            int[] latest = today == null || today.isEmpty() ? null : today.get(today.size() - 1);
            return new BackendServer.Raw("<html><body><h3>实时监测</h3><p>" + (latest == null ? "暂无数据"
                    : "心率 " + latest[0] + " 次/分，呼吸 " + latest[1] + " 次/分") + "</p></body></html>");
        });
        server.open("/plugins/presence/status", call -> new BackendServer.Raw(XmppDevice.presence(call.get("jid"))));
        server.open("/public/scan_bed_machine/search", call -> {
            String keyword = call.get("keyword");
            for (JSONObject made : DeviceApi.factory) {
                if (keyword != null && !keyword.isEmpty() && made.containsValue(keyword) && made.getIntValue("typeId") != 7) return made;
            }
            throw new ApiError(4020, "未找到该床垫");
        });
    }
}
