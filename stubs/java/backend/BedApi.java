/*
 * The backend stand-in's electric bed endpoints (see BackendServer.java): the custom bedstead positions
 * (autoAdjust) and hardness presets of each side, the wake alarms with the time each next rings, and
 * the bed's sleepers (userInfo), kept in memory for the machines the signed-in user may use.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

public class BedApi {
    static final Map<Integer, JSONObject> positions = new ConcurrentHashMap<>();
    static final Map<Integer, JSONObject> softness = new ConcurrentHashMap<>();
    static final Map<Integer, JSONObject> alarms = new ConcurrentHashMap<>();
    static final Map<Integer, JSONArray> sleepers = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final AtomicInteger nextBed = new AtomicInteger(2);

    /** A machine the signed-in user has bound or been authorised for. */
    private static DeviceApi.Machine machine(Call call, int machineId) throws ApiError {
        for (DeviceApi.Machine machine : DeviceApi.machines.values()) {
            if (machine.id == machineId && (machine.userId == call.user() || machine.authUsers.contains(call.user()))) {
                return machine;
            }
        }
        throw new ApiError(4019, "设备不存在");
    }

    private static int number(Call call, String key, int min, int max, String message) throws ApiError {
        int value = call.getInt(key, -1);
        if (value < min || value > max) throw new ApiError(1, message);
        return value;
    }

    private static List<JSONObject> of(Map<Integer, JSONObject> store, int machineId, Integer type) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject row : store.values()) {
            if (row.getIntValue("machineId") == machineId && (type == null || row.getIntValue("type") == type)) list.add(row);
        }
        list.sort((a, b) -> a.getIntValue("id") - b.getIntValue("id"));
        return list;
    }

    private static JSONObject save(Map<Integer, JSONObject> store, JSONObject row) {
        if (row.getIntValue("id") == 0) row.put("id", nextId.getAndIncrement());
        store.put(row.getIntValue("id"), row);
        return row;
    }

    private static Object delete(Call call, Map<Integer, JSONObject> store) throws ApiError {
        JSONObject row = store.get(call.getInt("id", 0));
        if (row == null) throw new ApiError(1, "记录不存在");
        machine(call, row.getIntValue("machineId"));
        store.remove(row.getIntValue("id"));
        return null;
    }

    /**
     * The next time at or after `now` that an alarm at hour:minute rings: repeat 1 once and 2 daily ring
     * on any day, 3 workdays and 5 Monday to Friday on weekdays, 4 holidays on weekends, 6 on the listed
     * Calendar days of the week.
     */
    static long nextRing(long now, int hour, int minute, int repeatType, String days) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(now);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (at.getTimeInMillis() < now) at.add(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 7; i++, at.add(Calendar.DAY_OF_MONTH, 1)) {
            int day = at.get(Calendar.DAY_OF_WEEK);
            boolean weekend = day == Calendar.SATURDAY || day == Calendar.SUNDAY;
            boolean rings = repeatType == 1 || repeatType == 2 || (repeatType == 4 ? weekend
                    : repeatType == 6 ? ("," + days + ",").contains("," + day + ",") : !weekend);
            if (rings) return at.getTimeInMillis();
        }
        return at.getTimeInMillis();
    }

    /** Seeds a bed in the factory list, online on the broker, and answers it. */
    public static ElectricBedDevice newBed() {
        int number = nextBed.getAndIncrement();
        String mac = String.format("18FE3424%04d", number);
        JSONObject bed = new JSONObject();
        bed.put("macNo", String.format("EB2024%04d", number));
        bed.put("macAddress", mac);
        bed.put("typeId", 7);
        bed.put("audioMacAddress", mac);
        bed.put("mattressType", 2);
        bed.put("leftMacAddress", String.format("0224%04d01", number));
        bed.put("rightMacAddress", String.format("0224%04d02", number));
        MattressApi.nights(bed.getString("leftMacAddress"));
        ElectricBedDevice device = new ElectricBedDevice(mac);
        DeviceApi.devices.put(mac, device);
        DeviceApi.factory.add(bed);
        return device;
    }

    static void register(BackendServer server) {
        for (JSONObject made : DeviceApi.factory) {
            if (made.getIntValue("typeId") == 7) made.put("mattressType", 2);   // 左右两侧
        }
        server.signedIn("/mattress/autoAdjust/get", call -> of(positions, machine(call, call.getInt("machineId", 0)).id, call.getInt("type", 0)));
        server.signedIn("/mattress/autoAdjust/save", call -> {
            JSONObject row = new JSONObject();
            row.put("machineId", machine(call, call.getInt("machineId", 0)).id);
            row.put("type", number(call, "type", 1, 2, "床位不正确"));
            String name = call.get("name");
            if (name == null || name.trim().isEmpty()) throw new ApiError(1, "名称不能为空");
            row.put("name", name.trim());
            row.put("head", number(call, "head", 0, 100, "头部高度不正确"));
            row.put("foot", number(call, "foot", 0, 100, "脚部高度不正确"));
            return save(positions, row);
        });
        server.signedIn("/mattress/autoAdjust/del", call -> delete(call, positions));
        server.signedIn("/mattress/softness/get", call -> of(softness, machine(call, call.getInt("machineId", 0)).id, call.getInt("type", 0)));
        server.signedIn("/mattress/softness/save", call -> {
            JSONObject row = new JSONObject();
            row.put("machineId", machine(call, call.getInt("machineId", 0)).id);
            row.put("type", number(call, "type", 1, 2, "床位不正确"));
            row.put("softness", number(call, "softness", 0, 100, "软硬度不正确"));
            if (of(softness, row.getIntValue("machineId"), row.getIntValue("type")).size() >= 4) throw new ApiError(1, "最多保存4个软硬度");
            return save(softness, row);
        });
        server.signedIn("/mattress/softness/del", call -> delete(call, softness));
        server.signedIn("/mattress/alarm/list", call -> {
            List<JSONObject> list = of(alarms, machine(call, call.getInt("machineId", 0)).id, null);
            java.util.Collections.reverse(list);   // 新的在前
            return list;
        });
        server.signedIn("/mattress/alarm/save", call -> {
            JSONObject row = new JSONObject();
            int id = call.getInt("id", 0);
            if (id != 0 && !alarms.containsKey(id)) throw new ApiError(1, "闹钟不存在");
            row.put("id", id);
            row.put("machineId", machine(call, id != 0 ? alarms.get(id).getIntValue("machineId") : call.getInt("machineId", 0)).id);
            String clock = call.get("clock");
            if (clock == null || !clock.matches("([01]?\\d|2[0-3]):[0-5]\\d")) throw new ApiError(1, "时间不正确");
            row.put("clock", clock);
            row.put("head", number(call, "head", 0, 100, "头部高度不正确"));
            row.put("foot", number(call, "foot", 0, 100, "脚部高度不正确"));
            row.put("type", number(call, "type", 1, 3, "床位不正确"));
            int repeatType = number(call, "repeatType", 1, 6, "重复方式不正确");
            String days = call.get("customRepeat");
            if (repeatType == 6 && (days == null || !days.matches("[1-7](,[1-7])*"))) throw new ApiError(1, "请选择重复的日期");
            row.put("repeatType", repeatType);
            row.put("customRepeat", days);
            row.put("open", call.getInt("open", 0) == 1 ? 1 : 0);
            String[] hm = clock.split(":");
            row.put("alarmDate", nextRing(System.currentTimeMillis(), Integer.parseInt(hm[0]), Integer.parseInt(hm[1]), repeatType, days));
            return save(alarms, row);
        });
        server.signedIn("/mattress/alarm/del", call -> delete(call, alarms));
        server.signedIn("/mattress/userInfo/get", call -> {
            JSONArray list = sleepers.get(machine(call, call.getInt("machineId", 0)).id);
            if (list == null) throw new ApiError(4016, "未填写使用者信息");
            return list;
        });
        server.signedIn("/mattress/userInfo/save", call -> {
            DeviceApi.Machine machine = machine(call, call.getInt("machineId", 0));
            if (machine.userId != call.user()) throw new ApiError(1, "只有设备管理员能填写使用者信息");
            JSONArray list = call.body.getJSONArray("list");
            if (list == null || list.isEmpty()) throw new ApiError(1, "请填写使用者信息");
            sleepers.put(machine.id, list);
            return null;
        });
    }
}
