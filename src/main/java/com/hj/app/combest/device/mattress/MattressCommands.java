/*
 * Builds one command at a time as a map from device data-point names to values and hands each map
 * to send. Commands cover heating temperature and duration and gyromagnet time for each side, plus
 * the bed switch. Left and right methods mirror each other and differ only in the key prefix. The
 * defaults are temperature 26 and heat time 8, and resetting a gyromagnet time writes 0.
 */
package com.hj.app.combest.device.mattress;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 床垫设备指令
 */

public class MattressCommands {
    private static final String TAG = "b";

    public static long lastCommandTime;
    public static long lastStatusTime;

    /**
     * Only clears MattressController's current settings record; nothing is passed to send.
     */
    public static void resetController() {
        MattressController.reset();
    }
    // 空实现，指令不会被发送
    private static void send(final ConcurrentHashMap<String, Object> param){}

    public static void noop() {
    }

    /*
    左侧加热恢复默认值（温度 26，时间 8）
     */
    public static void setLeftHeatDefault() {
        // ConcurrentHashMap rejects null keys and values; every value put in these maps is a boxed
        // primitive, so none is null.
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_left_heat_temp", 26);
        param.put("bed_left_heat_time", 8);
        send(param);
    }

    /**
     * Writes 0 to the left gyromagnet time and puts no other key in the map.
     */
    public static void resetLeftGyromagnet(){
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_left_gyromagnet_time", 0);
        send(param);
    }

    public static void setRightHeatDefault() {
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_right_heat_temp", 26);
        param.put("bed_right_heat_time", 8);
        send(param);
    }

    public static void resetRightGyromagnet(){
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_right_gyromagnet_time", 0);
        send(param);
    }

    /**
     * Sends temperature and time together in one map, with no range check on either value.
     */
    public static void setLeftHeat(int temp, int time) {
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_left_heat_temp", temp);
        param.put("bed_left_heat_time", time);
        send(param);
    }

    public static void setRightHeat(int temp, int time) {
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_right_heat_temp", temp);
        param.put("bed_right_heat_time", time);
        send(param);
    }

    public static void setLeftHeatTemp(int temp) {
        // 26 is routed to setLeftHeatDefault, which also resets the time to 8: setLeftHeatTemp(26)
        // sends temp 26 and time 8, while setLeftHeatTemp(30) sends temp 30 alone.
        if(temp == 26)
            setLeftHeatDefault();
        else{
            ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
            param.put("bed_left_heat_temp", temp);
            send(param);
        }
    }

    public static void setLeftHeatTime(int time) {
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_left_heat_time", time);
        send(param);
    }

    public static void setLeftGyromagnetTime(int time) {
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_left_gyromagnet_time", time);
        send(param);
    }


    /**
     * The switch is stored as a Boolean, while every other command stores Integer values.
     */
    public static void setBedSwitch(boolean on){
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_switch",on);
        send(param);
    }

    /*
    setRightHeatTemp
    设置右侧加热温度
     */
    public static void setRightHeatTemp(int temp) {
        if(temp == 26)
            setRightHeatDefault();
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_right_heat_temp", temp);
        send(param);
    }

    public static void setRightHeatTime(int time) {
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_right_heat_time", time);
        send(param);
    }

    public static void setRightGyromagnetTime(int time) {
        ConcurrentHashMap<String, Object> param = new ConcurrentHashMap<>();
        param.put("bed_right_gyromagnet_time", time);
        send(param);
    }

}
