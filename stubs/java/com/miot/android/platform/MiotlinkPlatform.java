/*
 * Plain stand-in for the miot purifier cloud's platform client (not served): the called members only,
 * answering from a small cloud kept in memory (accounts, devices with their owners, shares between
 * accounts, the product kinds behind QR codes). Device UART frames are accepted and not forwarded.
 */
package com.miot.android.platform;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.miot.android.Result;
import com.miot.android.listener.MiotPlatformUIListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MiotlinkPlatform {
    private static MiotlinkPlatform instance;
    /** Accounts by cuId: name, password; devices by puId: name, maccode, cuId, state, location. */
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> devices = new LinkedHashMap<>();
    /** Shares: "ownerCuId/sharedCuId". */
    private final List<String> shares = new ArrayList<>();
    private int nextId = 1000;
    private MiotPlatformUIListener listener;

    public static synchronized MiotlinkPlatform getInstance(Context context) {
        if (instance == null) instance = new MiotlinkPlatform();
        return instance;
    }

    public void setMiotPlatformUIListener(MiotPlatformUIListener listener) {
        this.listener = listener;
    }

    private static String get(Map<String, Object> params, String key) {
        Object value = params.get(key);
        return value == null ? null : value.toString();
    }

    private String userByName(String name) {
        for (Map.Entry<String, JSONObject> user : users.entrySet()) {
            if (user.getValue().getString("name").equals(name)) return user.getKey();
        }
        return null;
    }

    public synchronized Result miotlinkPlatform_getUserRegistionCode(Map<String, Object> params) {
        return new Result(1, "", String.valueOf(100000 + nextId++));
    }

    public synchronized Result miotlinkPlatform_getUserRegistration(Map<String, Object> params) {
        String name = get(params, "username");
        if (userByName(name) != null) return new Result(0, "用户已存在", "");
        JSONObject user = new JSONObject();
        user.put("name", name);
        user.put("password", get(params, "pwd"));
        String cuId = String.valueOf(nextId++);
        users.put(cuId, user);
        return new Result(1, "", cuId);
    }

    public synchronized Result miotlinkPlatform_getLogin(Map<String, Object> params) {
        String cuId = userByName(get(params, "username"));
        if (cuId == null || !users.get(cuId).getString("password").equals(get(params, "password"))) {
            return new Result(0, "用户名或密码错误", "");
        }
        return new Result(1, "", cuId);
    }

    public synchronized Result miotlinkPlatform_addDevice(Map<String, Object> params) {
        String mac = get(params, "macCode");
        for (JSONObject device : devices.values()) {
            if (device.getString("maccode").startsWith(mac + "_")) return new Result(0, "设备已被添加", "");
        }
        JSONObject device = new JSONObject();
        device.put("name", get(params, "puNickname"));
        device.put("maccode", mac + "_" + get(params, "puType"));
        device.put("cuId", get(params, "cuId"));
        device.put("state", "1");
        device.put("location", "province:广东,city:深圳");
        String puId = String.valueOf(nextId++);
        devices.put(puId, device);
        return new Result(1, "", puId);
    }

    private JSONObject owned(Map<String, Object> params) {
        JSONObject device = devices.get(get(params, "puId"));
        return device != null && Objects.equals(device.getString("cuId"), get(params, "cuId")) ? device : null;
    }

    public synchronized Result miotlinkPlatform_deleteDevice(Map<String, Object> params) {
        if (owned(params) == null) return new Result(0, "设备不存在", "");
        devices.remove(get(params, "puId"));
        return new Result(1, "", "");
    }

    public synchronized Result miotlinkPlatform_updatePuName(Map<String, Object> params) {
        JSONObject device = owned(params);
        if (device == null) return new Result(0, "设备不存在", "");
        device.put("name", get(params, "puName"));
        return new Result(1, "", "");
    }

    /** The account's own devices and those of the accounts that share with it. */
    public synchronized Result miotlinkPlatform_getNewDeviceList(Map<String, Object> params) {
        String cuId = get(params, "cuId");
        JSONArray list = new JSONArray();
        for (Map.Entry<String, JSONObject> entry : devices.entrySet()) {
            String owner = entry.getValue().getString("cuId");
            if (Objects.equals(owner, cuId) || shares.contains(owner + "/" + cuId)) {
                JSONObject device = new JSONObject(new LinkedHashMap<>(entry.getValue()));
                device.put("puId", entry.getKey());
                list.add(device);
            }
        }
        return new Result(1, "", list.toJSONString());
    }

    public synchronized Result miotlinkPlatform_sendDevice(Map<String, Object> params) {
        return devices.containsKey(get(params, "puId")) ? new Result(1, "", get(params, "uart")) : new Result(0, "设备不存在", "");
    }

    public synchronized Result miotlinkPlatform_addShare(Map<String, Object> params) {
        String shared = userByName(get(params, "shareName"));
        if (shared == null) return new Result(0, "用户不存在", "");
        String share = get(params, "ownerCuId") + "/" + shared;
        if (!shares.contains(share)) shares.add(share);
        return new Result(1, "", "");
    }

    public synchronized Result miotlinkPlatform_deleteShare(Map<String, Object> params) {
        for (String cuId : get(params, "shareCuIds").split(",")) {
            shares.remove(get(params, "ownerCuId") + "/" + cuId);
        }
        return new Result(1, "", "");
    }

    public synchronized Result miotlinkPlatform_getShareList(Map<String, Object> params) {
        JSONArray list = new JSONArray();
        for (String share : shares) {
            String[] ids = share.split("/");
            if (ids[0].equals(get(params, "ownerCuId"))) {
                JSONObject user = new JSONObject();
                user.put("cuId", ids[1]);
                user.put("name", users.get(ids[1]).getString("name"));
                list.add(user);
            }
        }
        return new Result(1, "", list.toJSONString());
    }

    /** A product QR code "...=KJ<modelId>-<kindId>": its model, kind and the Wi-Fi set-up mode it uses. */
    public Result miotlinkPlatform_qRcode(String qrcode) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("KJ(\\d+)-(\\d+)").matcher(qrcode);
        if (!m.matches()) return new Result(0, "二维码无效", "");
        JSONObject info = new JSONObject();
        info.put("modelId", m.group(1));
        info.put("kindId", m.group(2));
        info.put("kindName", "空气净化器KJ" + m.group(1));
        info.put("fcMode", "4");
        info.put("qrcode", qrcode);
        return new Result(1, "", info.toJSONString());
    }
}
