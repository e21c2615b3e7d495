/*
 * The backend stand-in's consultation endpoints (see BackendServer.java): each user's chat account
 * and health record, and the on-duty doctor's queue. The doctor takes one user at a time, in the
 * order they asked; a user whose consultation has had no message for IDLE_MILLIS gives up the place.
 */
package backend;

import com.alibaba.fastjson.JSONAware;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.ApiError;
import backend.BackendServer.Raw;

public class ChatApi {
    static final long IDLE_MILLIS = 10 * 60 * 1000;

    private static final Map<Integer, JSONObject> records = new ConcurrentHashMap<>();
    /** The users waiting for or talking to the doctor, first in front, and their last message time. */
    private static final Map<Integer, Long> queue = new LinkedHashMap<>();

    static JSONObject doctor() {
        JSONObject doctor = new JSONObject();
        doctor.put("username", "doctor_001");
        doctor.put("nickname", "值班医生");
        doctor.put("avatar", "");
        return doctor;
    }

    /** The user's place in the queue from 0, joining it when not yet in. */
    private static synchronized int place(int userId) {
        long now = System.currentTimeMillis();
        queue.entrySet().removeIf(entry -> entry.getKey() != userId && now - entry.getValue() > IDLE_MILLIS);
        queue.putIfAbsent(userId, now);
        return new ArrayList<>(queue.keySet()).indexOf(userId);
    }

    static void register(BackendServer server) {
        server.signedIn("/im/user/getIm", call -> {
            AccountApi.User user = AccountApi.byId(call.user());
            JSONObject account = new JSONObject();
            account.put("username", "user_" + user.id);
            account.put("nickname", user.realName.isEmpty() ? user.username : user.realName);
            account.put("avatar", user.avatar);
            return account;
        });
        server.signedIn("/im/user/getChatIm", call -> doctor());
        server.signedIn("/msg/check/queue", call -> {
            int ahead = place(call.user());
            if (ahead > 0) throw new ApiError(2001, "医生正在接诊，您前面还有" + ahead + "位用户，请稍候");
            return null;
        });
        server.signedIn("/msg/chat/notice", call -> {
            synchronized (ChatApi.class) {
                queue.computeIfPresent(call.user(), (id, time) -> System.currentTimeMillis());
            }
            return null;
        });
        // A test push; push is a plain stand-in here, so there is nothing to send.
        server.open("/public/test/chat/notice", call -> null);
        server.signedIn("/im/data/get", call -> {
            JSONObject record = records.get(call.user());
            // No record yet is an explicit "data":null, which the app reads as an empty record.
            return record != null ? record : new Raw((JSONAware) () -> "{\"status\":{\"code\":0,\"message\":\"成功\"},\"data\":null}");
        });
        server.signedIn("/im/data/add", call -> {
            String name = call.get("name");
            if (name == null || name.trim().isEmpty()) throw new ApiError(1, "请填写姓名");
            if (call.getInt("height", 0) <= 0 || call.getInt("weight", 0) <= 0) throw new ApiError(1, "请填写身高和体重");
            JSONObject record = new JSONObject();
            for (String key : new String[]{"name", "birthday", "height", "weight", "list"}) {
                record.put(key, call.body.get(key));
            }
            records.put(call.user(), record);
            return record;
        });
    }
}
