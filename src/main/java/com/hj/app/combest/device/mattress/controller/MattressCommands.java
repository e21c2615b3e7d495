/*
 * Builds control messages for a mattress and its voice box, and Base64-encodes them for sending.
 * Each public builder fills one shared JSON template with a fixed numeric command code, a field
 * name and the caller's value, then passes the result through encodeCommand. postEvent hands an
 * already built string to the default EventBus. decodeBase64 turns an encoded string back into
 * text.
 */
package com.hj.app.combest.device.mattress.controller;

import android.util.Base64;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

public class MattressCommands {
    /**
     * The value slot is unquoted, so booleans print as true/false and ints as plain digits;
     * leftHeatTempCommand(40) gives {"bed_cmd_code":81,"bed_left_heat_temp":40} before encoding.
     */
    private static String commandTemplate = "{\"bed_cmd_code\":%s,\"%s\":%s}";

    /**
     * The DEFAULT flag accepts wrapped or unwrapped input. The bytes become a String in the
     * platform default charset, the same one getBytes() uses in encodeCommand, so an encoded
     * command decodes back to its JSON.
     */
    static String decodeBase64(String base64) {
        return new String(Base64.decode(base64, Base64.DEFAULT));
    }

    public static String leftGyromagnetSwitchCommand(boolean open) {
        String s = String.format(commandTemplate, 86, "bed_left_gyromagnet_switch", open);
        return encodeCommand(s);
    }

    public static String leftGyromagnetTimeCommand(int time) {
        String s = String.format(commandTemplate, 85, "bed_left_gyromagnet_time", time);
        return encodeCommand(s);
    }

    public static String leftHeatSwitchCommand(boolean open) {
        String s = String.format(commandTemplate, 84, "bed_left_heat_switch", open);
        return encodeCommand(s);
    }

    public static String leftHeatTempCommand(int temp) {
        String s = String.format(commandTemplate, 81, "bed_left_heat_temp", temp);
        return encodeCommand(s);
    }

    public static String leftHeatTimeCommand(int time) {
        String s = String.format(commandTemplate, 83, "bed_left_heat_time", time);
        return encodeCommand(s);
    }

    public static String bedSwitchCommand(boolean open) {
        String s = String.format(commandTemplate, 65, "bed_switch", open);
        return encodeCommand(s);
    }

    public static String rightGyromagnetSwitchCommand(boolean open) {
        String s = String.format(commandTemplate, 102, "bed_right_gyromagnet_switch", open);
        return encodeCommand(s);
    }

    public static String rightGyromagnetTimeCommand(int time) {
        String s = String.format(commandTemplate, 101, "bed_right_gyromagnet_time", time);
        return encodeCommand(s);
    }

    public static String rightHeatSwitchCommand(boolean open) {
        String s = String.format(commandTemplate, 100, "bed_right_heat_switch", open);
        return encodeCommand(s);
    }

    public static String rightHeatTempCommand(int temp) {
        String s = String.format(commandTemplate, 97, "bed_right_heat_temp", temp);
        return encodeCommand(s);
    }

    public static String rightHeatTimeCommand(int time) {
        String s = String.format(commandTemplate, 99, "bed_right_heat_time", time);
        return encodeCommand(s);
    }

    public static String voiceMicSwitchCommand(boolean open) {
        String s = String.format(commandTemplate, 160, "vbox_mic_switch", open);
        return encodeCommand(s);
    }

    public static String voiceVolumeCommand(int volume) {
        String s = String.format(commandTemplate, 161, "vbox_volume", volume);
        return encodeCommand(s);
    }

    /**
     * The event's type is String, so only subscribers taking a String receive it; the value is
     * posted as given, with no encoding here.
     */
    public static void postEvent(String cmd) {
        EventBus.getDefault().post(cmd);
    }

    /**
     * Logs the plain JSON at error level before encoding. NO_WRAP keeps the Base64 output on one
     * line with no trailing newline.
     */
    private static String encodeCommand(String command) {
        Log.e("send command json", command);
        return Base64.encodeToString(command.getBytes(), Base64.NO_WRAP);
    }
}
