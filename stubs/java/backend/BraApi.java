/*
 * The backend stand-in's bra endpoints (see BackendServer.java): the use records the app uploads from a
 * bra, kept per machine and day, with a report on the newest day (kept by id for get_report); the wearer's
 * details per machine (name, birth, height, weight, bust); and the device server (BraRelay) that links an
 * owner's phone with the bra to the phones of the users it is authorised to.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.ApiError;

public class BraApi {
    /** The upload's duration fields (ms) and the mode names the report uses. */
    private static final Map<String, String> MODES = new LinkedHashMap<>();
    /** Use records by machine id, then by day (saveTime). */
    static final Map<Integer, Map<String, JSONObject>> records = new ConcurrentHashMap<>();
    static final Map<Integer, JSONObject> reports = new ConcurrentHashMap<>();
    /** The wearer's details by machine id. */
    static final Map<Integer, JSONObject> wearers = new ConcurrentHashMap<>();
    private static int nextReportId = 1;

    private static DeviceApi.Machine machine(BackendServer.Call call, int machineId) throws ApiError {
        for (DeviceApi.Machine m : DeviceApi.machines.values()) {
            if (m.id == machineId && (m.userId == call.user() || m.authUsers.contains(call.user()))) return m;
        }
        throw new ApiError(4019, "设备不存在");
    }

    /** The day's total minutes, the mode used most and advice on how long to use it. */
    private static String report(JSONObject day) {
        long total = 0, most = 0;
        String mostUsed = null;
        for (Map.Entry<String, String> mode : MODES.entrySet()) {
            long time = day.getLongValue(mode.getKey());
            total += time;
            if (time > most) {
                most = time;
                mostUsed = mode.getValue();
            }
        }
        long minutes = total / 60000;
        String text = day.getString("saveTime") + "共使用" + minutes + "分钟" + (mostUsed == null ? "" : "，" + mostUsed + "模式用得最多") + "。";
        if (minutes < 15) return text + "使用时间偏短，建议每天使用15～30分钟。";
        if (minutes <= 60) return text + "使用时长适宜，请继续保持。";
        return text + "使用时间较长，建议每天不超过60分钟，注意休息。";
    }

    private static JSONObject wearer(BackendServer.Call call) throws ApiError {
        machine(call, call.getInt("machineId", 0));
        JSONObject info = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[]{"machineId", "userName", "birth", "height", "weight", "bust"}) {
            info.put(key, call.body.get(key));
        }
        if (info.getString("userName") == null || info.getString("userName").isEmpty()) throw new ApiError(1, "请输入姓名");
        return info;
    }

    static void register(BackendServer server) {
        MODES.put("dredgeTime", "疏通");
        MODES.put("forcefulTime", "挺拔");
        MODES.put("breastEnhancementTime", "丰胸");
        MODES.put("stressRelieverTime", "减压");
        MODES.put("pullingTime", "提拉");
        MODES.put("massageTime", "按摩");
        MODES.put("pointTime", "点按");
        MODES.put("physiotherapyTime", "理疗");
        BraRelay.start();

        server.signedIn("/data/bradata/add", call -> {
            DeviceApi.Machine machine = machine(call, call.getInt("machineId", 0));
            JSONArray list = call.body.getJSONArray("dataList");
            if (list == null || list.isEmpty()) throw new ApiError(1, "没有使用记录");
            Map<String, JSONObject> days = records.computeIfAbsent(machine.id, id -> new ConcurrentHashMap<>());
            String newest = null;
            for (int i = 0; i < list.size(); i++) {
                JSONObject day = list.getJSONObject(i);
                days.put(day.getString("saveTime"), day);
                if (newest == null || day.getString("saveTime").compareTo(newest) > 0) newest = day.getString("saveTime");
            }
            JSONObject report = new JSONObject(new LinkedHashMap<>());
            synchronized (reports) {
                report.put("id", nextReportId++);
            }
            report.put("machineId", machine.id);
            report.put("report", report(days.get(newest)));
            report.put("productName", machine.info.getString("productName"));
            long total = 0;
            for (String mode : MODES.keySet()) total += days.get(newest).getLongValue(mode);
            report.put("countContext", String.valueOf(total / 60000));
            reports.put(report.getInteger("id"), report);
            return report.getString("report");
        });
        server.signedIn("/data/bradata/get_report", call -> {
            JSONObject report = reports.get(call.getInt("reportId", 0));
            if (report == null) throw new ApiError(4030, "报告不存在");
            machine(call, report.getIntValue("machineId"));
            return report;
        });
        server.signedIn("/userdata/get", call -> {
            machine(call, call.getInt("machineId", 0));
            JSONObject info = wearers.get(call.getInt("machineId", 0));
            if (info == null) throw new ApiError(4031, "暂无资料");
            return info;
        });
        server.signedIn("/userdata/add", call -> {
            JSONObject info = wearer(call);
            if (wearers.putIfAbsent(info.getInteger("machineId"), info) != null) throw new ApiError(4032, "资料已存在");
            return null;
        });
        server.signedIn("/userdata/update", call -> {
            JSONObject info = wearer(call);
            if (wearers.replace(info.getInteger("machineId"), info) == null) throw new ApiError(4031, "暂无资料");
            return null;
        });
    }
}
