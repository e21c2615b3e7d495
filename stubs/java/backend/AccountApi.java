/*
 * The backend stand-in's account endpoints (see BackendServer.java): users with MD5 passwords,
 * sign-in tokens, SMS codes (the code is also answered to the app, as its test mode reads it),
 * profile, password, closing an account, feedback, app version and phone info.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.ApiError;
import backend.BackendServer.Raw;

public class AccountApi {

    /** The newest app the backend offers; the app asks with its own versionCode. */
    static final int LATEST_VERSION = 59;

    static class User {
        int id;
        String username;
        String password;
        String realName = "";
        String avatar = "";

        JSONObject json() {
            JSONObject user = new JSONObject();
            user.put("id", id);
            user.put("username", username);
            user.put("phone", username);
            user.put("realName", realName);
            user.put("avatar", avatar);
            return user;
        }
    }

    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final Map<String, String> codes = new ConcurrentHashMap<>();
    static final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<>());
    static final Map<String, JSONObject> phones = new ConcurrentHashMap<>();
    private static final Random random = new Random();
    private static int nextUserId = 1;

    /** The SMS inbox of a phone: the last code sent to it. */
    public static String lastCode(String phone) {
        return codes.get(phone);
    }

    static User byId(int id) {
        for (User user : users.values()) {
            if (user.id == id) return user;
        }
        return null;
    }

    private static String required(BackendServer.Call call, String key, String message) throws ApiError {
        String value = call.get(key);
        if (value == null || value.isEmpty()) throw new ApiError(1, message);
        return value;
    }

    /** The code sent to this phone must match; it is used up. */
    private static void useCode(String phone, String code) throws ApiError {
        if (code == null || !code.equals(codes.get(phone))) throw new ApiError(1003, "验证码错误");
        codes.remove(phone);
    }

    private static Object session(BackendServer server, User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", server.newToken(user.id));
        data.put("user", user.json());
        return data;
    }

    static void register(BackendServer server) {
        String apkUrl = server.saveFile("combest-1.59.0.apk", "combest 1.59.0".getBytes(StandardCharsets.UTF_8));
        server.open("/public/message/send", call -> {
            String phone = required(call, "phone", "请输入手机号");
            int type = call.getInt("type", 0);
            if (type == 0 && users.containsKey(phone)) throw new ApiError(1001, "该手机号已注册");
            if (type != 0 && !users.containsKey(phone)) throw new ApiError(1002, "该手机号未注册");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            return code;
        });
        server.open("/public/message/get", call -> {
            String phone = required(call, "phone", "请输入手机号");
            if (!String.valueOf(call.get("code")).equals(codes.get(phone))) throw new ApiError(1003, "验证码错误");
            return null;
        });
        server.open("/public/appuser/register", call -> {
            String phone = required(call, "username", "请输入手机号");
            String password = required(call, "password", "请输入密码");
            synchronized (users) {
                if (users.containsKey(phone)) throw new ApiError(1001, "该手机号已注册");
                useCode(phone, call.get("code"));
                User user = new User();
                user.id = nextUserId++;
                user.username = phone;
                user.password = password;
                users.put(phone, user);
                return session(server, user);
            }
        });
        server.open("/public/appuser/check_user", call -> {
            // 分享净化器时按手机号(phone)查
            User user = users.get(call.get("phone") != null ? call.get("phone") : required(call, "username", "请输入手机号"));
            if (user == null) throw new ApiError(1002, "该用户不存在");
            return user.json();
        });
        server.open("/login", call -> {
            User user = users.get(required(call, "username", "请输入手机号"));
            if (user == null || !user.password.equals(call.get("password"))) {
                throw new ApiError(1004, "用户名或密码错误");
            }
            return session(server, user);
        });
        server.signedIn("/appuser/update", call -> {
            User user = byId(call.user());
            if (call.get("realName") != null) user.realName = call.get("realName");
            if (call.get("avatar") != null) user.avatar = call.get("avatar");
            return user.json();
        });
        server.open("/public/appuser/update_password", call -> {
            String newPassword = required(call, "newPassword", "请输入新密码");
            User user;
            if (call.get("userId") != null) {
                user = byId(Integer.parseInt(call.get("userId")));
                if (user == null || !user.password.equals(call.get("oldPassword"))) {
                    throw new ApiError(1005, "原密码错误");
                }
            } else {
                user = users.get(required(call, "phone", "请输入手机号"));
                if (user == null) throw new ApiError(1002, "该手机号未注册");
                useCode(user.username, call.get("code"));
            }
            user.password = newPassword;
            return null;
        });
        server.signedIn("/appuser/close", call -> {
            User user = byId(call.user());
            if (!user.username.equals(call.get("phone"))) throw new ApiError(1006, "手机号与当前账号不符");
            useCode(user.username, call.get("code"));
            users.remove(user.username);
            server.dropTokens(user.id);
            return null;
        });
        server.open("/public/feedback/add", call -> {
            JSONObject item = new JSONObject();
            item.put("id", feedback.size() + 1);
            item.put("userId", call.body.getInteger("userId"));
            item.put("content", required(call, "content", "请输入反馈内容"));
            item.put("concatInfo", call.get("concatInfo"));
            item.put("createTime", System.currentTimeMillis());
            item.put("replyList", new ArrayList<>());
            feedback.add(item);
            return null;
        });
        server.signedIn("/feedback/list", call -> {
            List<JSONObject> mine = new ArrayList<>();
            synchronized (feedback) {
                for (int i = feedback.size() - 1; i >= 0; i--) {
                    if (Integer.valueOf(call.user()).equals(feedback.get(i).getInteger("userId"))) mine.add(feedback.get(i));
                }
            }
            return BackendServer.page(mine, call.getInt("pageNo", 0), call.getInt("pageSize", 10));
        });
        server.open("/app/version", call -> {
            if (call.getInt("versionCode", 0) >= LATEST_VERSION) throw new ApiError(4011, "已是最新版本");
            JSONObject version = new JSONObject();
            version.put("currentVersion", LATEST_VERSION);
            version.put("versionName", "1.59.0");
            version.put("remark", "修复已知问题，提升稳定性");
            version.put("url", apkUrl);
            version.put("forceUpgrade", false);
            return version;
        });
        server.open("/app/phone_info", call -> {
            phones.put(required(call, "code", "缺少设备ID"), call.body);
            return null;
        });
        server.open("/app/start/img", call -> "");
        server.open("/admin/upfile/up.html", call -> {
            byte[] image = call.files.get("headImg");
            if (image == null) throw new ApiError(1, "没有文件");
            JSONObject reply = new JSONObject();
            reply.put("src", server.saveFile("head.png", image));
            return new Raw(reply);
        });
    }
}
