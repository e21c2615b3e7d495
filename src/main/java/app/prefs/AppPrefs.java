/*
 * Gives access to three preference stores, for user info, settings and downloads, and defines
 * shared key names for stored flags. Each store is created on first request and backed by its own
 * file name. The Context arrives through the lifecycle attach callback, which must run before any
 * accessor: an accessor called earlier passes a null context to the store it creates and then
 * keeps returning that store. The start callback does nothing.
 */
package app.prefs;

import android.content.Context;

import com.hj.app.combest.bridge.BridgeLifeCycleListener;

public class AppPrefs implements BridgeLifeCycleListener {

    /**
     * These file names give each of the three stores its own separate file.
     */
    private static final String KEY_USER_INFO = "userInfo";

    private static final String KEY_SETTING = "setting";

    private static final String KEY_DOWNLOAD = "download";

    // ---- key start ----
    /**
     * 历史通知
     */
    public static final String KEY_HISTORY_NOTICE = "history_notice";

    /**
     * 浏览过的文章列表
     */
    public static final String KEY_HISTORY_ARTICLE = "history_article";

    /**
     * 记录提示值
     */
    public static final String KEY_RECORD = "record";

    /**
     * 忽略升级的提示key
     */
    public static final String KEY_IGNORE_VERSION = "ignore_version";

    /**
     * 首次启动使用app
     */
    public static final String KEY_FIRST_LAUNCH = "first_launch";

    /**
     * 是否注册了设备
     */
    public static final String KEY_REGISTER_DEVICE = "register_device";

    /**
     * 用户协议
     */
    public static final String KEY_USER_AGREEMENT = "user_agreement";

    /**
     * 实睡时间点+（从点到睡着时间）的值
     */
    public static final String KEY_REAL_SLEEP_POINT_AND_TIME_TO_ASLEEP = "real_sleep_point_and_time_to_asleep";

    /**
     * 睡眠弹窗，切换日期
     */
    public static final String KEY_PILLOW_POP_SELECT_DATE = "pillow_pop_select_date";

    /**
     * 睡眠弹窗，查看其它的详情
     */
    public static final String KEY_PILLOW_POP_SHOW_DETAIL = "pillow_pop_show_detail";

    /**
     * 睡眠弹窗，更改睡着的时间
     */
    public static final String KEY_PILLOW_POP_UPDATE_ASLEEP = "pillow_pop_update_asleep";

    /**
     * 睡眠弹窗，更改醒来的时间
     */
    public static final String KEY_PILLOW_POP_UPDATE_AWAKE = "pillow_pop_update_awake";

    /**
     * 床架模式设置提示
     */
    public static final String KEY_BEDSTEAD_MODE_SET_TIP = "bedstead_mode_set_tip";

    /**
     * 保存床垫硬度提示
     */
    public static final String KEY_BED_HARDNESS_SAVE_TIP = "bed_hardness_save_tip";

    /**
     * 设置床垫硬度提示
     */
    public static final String KEY_BED_HARDNESS_SET_TIP = "bed_hardness_set_tip";


    private UserInfoPrefs userInfoPrefs;

    private SettingPrefs settingPrefs;

    private DownloadPrefs downloadPrefs;

    /**
     * This field is set only by onLifeCycleAttach and is reused by every store created afterwards.
     */
    private Context context;

    @Override
    public void onLifeCycleAttach(Context context) {
        this.context = context;
    }

    /**
     * Creates the store on the first call and returns the cached instance afterwards. A later
     * attach with a different context does not rebuild stores that already exist.
     */
    public DownloadPrefs downloadPrefs() {
        if (null == downloadPrefs) {
            downloadPrefs = new DownloadPrefs(context, KEY_DOWNLOAD);
        }
        return downloadPrefs;
    }

    /**
     * Uses the same lazy creation as downloadPrefs, backed by the settings file name.
     */
    public SettingPrefs settingPrefs() {
        if (null == settingPrefs) {
            settingPrefs = new SettingPrefs(context, KEY_SETTING);
        }
        return settingPrefs;
    }

    /**
     * Uses the same lazy creation as downloadPrefs, backed by the user info file name.
     */
    public UserInfoPrefs userInfoPrefs() {
        if (null == userInfoPrefs) {
            userInfoPrefs = new UserInfoPrefs(context, KEY_USER_INFO);
        }
        return userInfoPrefs;
    }

    @Override
    public void onLifeCycleStart() {

    }
}
