/*
 * Holds app-wide chat settings as static fields; only APP_KEY is final, and the rest can be
 * changed by any class.
 */
package com.hj.app.combest.chat;

public class Constants {

    public static final String APP_KEY = "YOUR_APP_KEY";
    public static String DOCTOR_NAME = "";
    public static String DOCTOR_AVATAR = "";
    public static String DOCTOR_USERNAME = "";
    public static String MY_AVATAR = "";
    public static String NETWORK_IP = "";

    public static boolean WAITING = true;
}
