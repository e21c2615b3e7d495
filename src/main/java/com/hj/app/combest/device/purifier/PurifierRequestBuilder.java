/*
 * Builds a fresh String-keyed HashMap for each purifier platform request. Most builders read the
 * cuId from PurifierAccount at call time, so setCuId has to run first or those maps carry null.
 * Share requests use the key ownerCuId, while device and user requests use cuId. Passwords are
 * placed as an uppercase MD5 hex digest rather than as typed.
 */
package com.hj.app.combest.device.purifier;

import com.hj.app.combest.util.PasswordHashUtil;

import java.util.HashMap;
import java.util.Map;

public class PurifierRequestBuilder {
    public static Map<String, Object> buildAddDeviceParams(String qr, String mac, String type, String name, String modelId) {
        Map<String, Object> params = new HashMap<>();
        // The map carries both the QR code and the MAC, type, nickname and model of the device
        // being added.
        params.put("cuId", PurifierAccount.getCuId());
        params.put("qrcode", qr);
        params.put("macCode", mac);
        params.put("puType", type);
        params.put("puNickname", name);
        params.put("modelId", modelId);
        return params;
    }

    public static Map<String, Object> buildShareParams(String name) {
        Map<String, Object> params = new HashMap<>();
        // Sharing uses the owner's id under ownerCuId rather than cuId.
        params.put("ownerCuId", PurifierAccount.getCuId());
        params.put("shareName", name);
        return params;
    }

    public static Map<String, Object> buildDeviceParams(String puid) {
        Map<String, Object> params = new HashMap<>();
        params.put("cuId", PurifierAccount.getCuId());
        params.put("puId", puid);
        return params;
    }

    public static Map<String, Object> buildShareCuIdsParams(String ids) {
        Map<String, Object> params = new HashMap<>();
        params.put("ownerCuId", PurifierAccount.getCuId());
        params.put("shareCuIds", ids);
        return params;
    }

    public static Map<String, Object> buildUserParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("cuId", PurifierAccount.getCuId());
        return params;
    }

    public static Map<String, Object> buildLoginParams(String username, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        // The password is hashed with PasswordHashUtil over UTF-8 bytes and uppercased, so the
        // same input always gives the same 32-character string.
        params.put("password", PasswordHashUtil.md5Hex(password, "UTF-8").toUpperCase());
        return params;
    }

    public static Map<String, Object> buildQrCodeParams(String qrCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("qrcode", qrCode);
        return params;
    }

    public static Map<String, Object> buildUsernameParams(String username) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        return params;
    }

    public static Map<String, Object> buildRegisterParams(String username, String password, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        // Registration sends the verification code together with the same uppercase MD5 of the
        // password under "pwd" and a fixed "sign" value.
        params.put("code", code);
        params.put("pwd", PasswordHashUtil.md5Hex(password, "UTF-8").toUpperCase());
        params.put("sign", "AoLaiSi");
        return params;
    }

    public static Map<String, Object> buildUartParams(String puId, String command) {
        Map<String, Object> params = new HashMap<>();
        params.put("puId", puId);
        // The raw command string goes under "uart" and "hexCode" is always sent empty; no cuId is
        // included.
        params.put("uart", command);
        params.put("hexCode", "");
        return params;
    }

    public static Map<String, Object> buildOwnerParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("ownerCuId", PurifierAccount.getCuId());
        return params;
    }

    public static Map<String, Object> buildRenameParams(String puId, String name) {
        Map<String, Object> params = new HashMap<>();
        // Renaming sends the new name under "puName" together with both the user and device ids.
        params.put("cuId", PurifierAccount.getCuId());
        params.put("puId", puId);
        params.put("puName", name);
        return params;
    }
}
