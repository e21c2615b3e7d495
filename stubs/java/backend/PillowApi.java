/*
 * The backend stand-in's pillow endpoints (see BackendServer.java): the sleep reports the app uploads from
 * a pillow, kept per machine with their scores and a health guide, found by day or the newest, their
 * asleep/awake times changed, and the share poster drawn from a report with the user's share count.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import backend.BackendServer.ApiError;

public class PillowApi {
    private static final long DAY = 24 * 3600 * 1000L;
    /** Reports by id; each holds machineId besides the fields the app reads. */
    static final Map<Integer, JSONObject> reports = new ConcurrentHashMap<>();
    static final Map<Integer, Integer> shareTimes = new ConcurrentHashMap<>();
    private static int nextId = 1;

    private static DeviceApi.Machine machine(BackendServer.Call call, DeviceApi.Machine machine) throws ApiError {
        if (machine == null || machine.userId != call.user() && !machine.authUsers.contains(call.user())) {
            throw new ApiError(4019, "设备不存在");
        }
        return machine;
    }

    private static DeviceApi.Machine byId(int id) {
        for (DeviceApi.Machine m : DeviceApi.machines.values()) {
            if (m.id == id) return m;
        }
        return null;
    }

    private static List<JSONObject> ofMachine(int machineId, long from, long to) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : reports.values()) {
            long end = r.getLongValue("endTime");
            if (r.getIntValue("machineId") == machineId && end >= from && end < to) list.add(r);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("startTime"), a.getLongValue("startTime")));
        return list;
    }

    private static int score(boolean best, boolean good) {
        return best ? 100 : good ? 80 : 60;
    }

    /** Sleep duration from the asleep to the awake time, the scores and tips, and the health guide. */
    private static void assess(JSONObject r) {
        long bed = r.getLongValue("bedTime") != 0 ? r.getLongValue("bedTime") : r.getLongValue("startTime");
        long awake = r.getLongValue("awakeTime") != 0 ? r.getLongValue("awakeTime") : r.getLongValue("endTime");
        int minutes = (int) Math.max(0, (awake - bed) / 60000);
        r.put("sleepDuration", minutes);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(bed);
        int bedHour = (c.get(Calendar.HOUR_OF_DAY) + 12) % 24; // 12 = noon, 11 = 23:00
        double perHour = minutes == 0 ? 0 : r.getIntValue("snoreTimes") * 60.0 / minutes;
        JSONObject share = new JSONObject(new LinkedHashMap<>());
        share.put("bedTimeScore", score(bedHour < 11, bedHour < 12));
        share.put("bedTimeTips", bedHour < 11 ? "入睡时间很规律，继续保持" : "入睡偏晚，建议23点前上床");
        share.put("sleepTimeScore", score(minutes >= 420, minutes >= 360));
        share.put("sleepTimeTips", minutes >= 420 ? "睡眠时长充足" : "睡眠时长不足，建议保证7小时睡眠");
        share.put("snoreTimesScore", score(perHour <= 5, perHour <= 15));
        share.put("snoreTimesTips", perHour <= 5 ? "几乎没有打鼾" : "打鼾较多，建议侧卧并开启止鼾干预");
        int total = (share.getIntValue("bedTimeScore") + share.getIntValue("sleepTimeScore") + share.getIntValue("snoreTimesScore")) / 3;
        share.put("totalScore", total);
        share.put("totalLead", total / 100.0);
        share.put("totalTips", total >= 90 ? "睡眠质量很好" : total >= 75 ? "睡眠质量良好" : "睡眠质量有待改善");
        r.put("pillowShareData", share);
        r.put("healthGuide", perHour > 15 ? "每小时打鼾" + (int) perHour + "次，建议就医检查是否有睡眠呼吸暂停" : "打鼾在正常范围内");
    }

    private static byte[] poster(JSONObject r, String name) {
        BufferedImage image = new BufferedImage(360, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2E7DD2));
        g.fillRect(0, 0, 360, 540);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        g.drawString(name, 24, 60);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 20));
        g.drawString(new SimpleDateFormat("yyyy-MM-dd").format(new Date(r.getLongValue("endTime"))), 24, 100);
        g.drawString("score " + r.getJSONObject("pillowShareData").getIntValue("totalScore"), 24, 160);
        g.drawString("sleep " + r.getIntValue("sleepDuration") / 60 + "h" + r.getIntValue("sleepDuration") % 60 + "m", 24, 200);
        g.drawString("snore " + r.getIntValue("snoreTimes"), 24, 240);
        JSONArray list = r.getJSONArray("list");
        for (int i = 0; i < list.size(); i++) {
            int h = Math.min(200, list.getJSONObject(i).getIntValue("snore") * 12);
            g.fillRect(24 + i * 312 / list.size(), 500 - h, Math.max(1, 312 / list.size() - 1), h);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    static void register(BackendServer server) {
        server.signedIn("/pillowdata/add", call -> {
            String mac = call.body.getString("macAddress");
            DeviceApi.Machine m = machine(call, mac == null ? null : DeviceApi.machines.get(mac));
            JSONArray dataList = call.body.getJSONArray("dataList");
            if (dataList == null || dataList.isEmpty()) throw new ApiError(1, "没有数据");
            synchronized (reports) {
                for (int i = 0; i < dataList.size(); i++) {
                    JSONObject r = new JSONObject(new LinkedHashMap<>(dataList.getJSONObject(i)));
                    // 同一段睡眠再次上传时替换原来的
                    Integer id = null;
                    for (JSONObject old : reports.values()) {
                        if (old.getIntValue("machineId") == m.id && old.getLongValue("startTime") == r.getLongValue("startTime")) {
                            id = old.getInteger("id");
                        }
                    }
                    r.put("id", id != null ? id : nextId++);
                    r.put("machineId", m.id);
                    assess(r);
                    reports.put(r.getInteger("id"), r);
                }
            }
            return null;
        });
        server.signedIn("/pillowdata/by/date", call -> {
            DeviceApi.Machine m = machine(call, byId(call.getInt("machineId", 0)));
            long day = call.body.getLongValue("startTime");
            return ofMachine(m.id, day, day + DAY);
        });
        server.signedIn("/pillowdata/user/new_pillowdata", call -> {
            String mac = call.body.getString("macAddress");
            DeviceApi.Machine m = machine(call, mac == null ? null : DeviceApi.machines.get(mac));
            List<JSONObject> all = ofMachine(m.id, 0, Long.MAX_VALUE);
            return all.isEmpty() ? all : all.subList(0, 1);
        });
        server.signedIn("/pillowdata/update/bed_awake_time", call -> {
            JSONObject r = reports.get(call.getInt("id", 0));
            if (r == null) throw new ApiError(4021, "数据不存在");
            machine(call, byId(r.getIntValue("machineId")));
            Long bed = call.body.getLong("bedTime");
            Long awake = call.body.getLong("awakeTime");
            long start = r.getLongValue("startTime");
            long end = r.getLongValue("endTime");
            if (bed != null && (bed < start - 60000 || bed > end)) throw new ApiError(4022, "入睡时间不在睡眠时段内");
            if (awake != null && (awake < start || awake > end + 60000)) throw new ApiError(4022, "起床时间不在睡眠时段内");
            if (bed != null) r.put("bedTime", bed);
            if (awake != null) r.put("awakeTime", awake);
            assess(r);
            List<JSONObject> list = new ArrayList<>();
            list.add(r);
            return list;
        });
        server.signedIn("/share/draw", call -> {
            JSONObject r = reports.get(call.getInt("pillowDataId", 0));
            if (r == null) throw new ApiError(4021, "数据不存在");
            DeviceApi.Machine m = machine(call, byId(r.getIntValue("machineId")));
            JSONObject image = new JSONObject(new LinkedHashMap<>());
            image.put("shareImg", server.saveFile("pillow" + r.getIntValue("id") + ".png", poster(r, m.info.getString("productName"))));
            image.put("shareTimes", shareTimes.getOrDefault(call.user(), 0));
            return image;
        });
        server.signedIn("/share/add", call -> shareTimes.merge(call.user(), 1, Integer::sum));
    }
}
