/*
 * Sets up process-wide state when the app process starts and keeps it in static fields that the
 * rest of the app reads. onCreate stores the singleton and opens shared preferences. It then gives
 * named processes their own WebView data directory and initialises networking, optional crash
 * handling and SDKs, the device database and a bind service. After that it starts a background
 * service, turns Wi-Fi and location-provider broadcasts into LiveData values, and hooks activity
 * lifecycle logging. Chat, push, analytics and sharing setup are public methods for other code to
 * call, and appContext and the image picker settings exist only after initJMessage runs.
 */
package com.hj.app.combest;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.hj.app.combest.chat.database.UserEntry;
import com.hj.app.combest.chat.entity.NotificationClickEventReceiver;
import com.hj.app.combest.chat.pickerimage.utils.StorageUtil;
import com.hj.app.combest.chat.utils.SharePreferenceManager;
import com.hj.app.combest.chat.utils.imagepicker.GlideImageLoader;
import com.hj.app.combest.chat.utils.imagepicker.ImagePicker;
import com.hj.app.combest.chat.utils.imagepicker.view.CropImageView;
import com.hj.app.combest.db.DaoMaster;
import com.hj.app.combest.db.DaoSession;
import com.hj.app.combest.device.SnoreConstants;
import com.hj.app.combest.ui.activity.MainActivity;
import com.hj.app.combest.ui.service.MyForegroundService;
import com.hj.app.combest.util.AssetReader;
import com.hj.app.combest.util.DeviceCacheUtil;
import com.hj.app.combest.util.ToastUtil2;
import com.miot.android.BindService;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.yolanda.nohttp.NoHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sdk.SdkManager;
import service.ServiceLocator;

/**
 * Static getters depend on onCreate: getAppContext throws a NullPointerException before instance
 * is set, and getDatabase returns null until initDatabase has run.
 */
public class MyApplication extends MultiDexApplication {


    public static final int CHAT_TYPE_SINGLE = 0x2;
    //system
    public static final int REQUEST_CODE_1 = 1;
    public static final int REQUEST_CODE_2 = 2;
    public static final int REQUEST_CODE_3 = 3;
    public static final int REQUEST_CODE_4 = 4;
    public static final int REQUEST_CODE_5 = 5;
    public static final int REQUEST_CODE_6 = 6;
    public static final int REQUEST_CODE_7 = 7;
    public static final int REQUEST_CODE_8 = 8;
    public static final int REQUEST_CODE_10 = 10;
    public static final int REQUEST_CODE_11 = 11;
    public static final int REQUEST_CODE_12 = 12;
    public static final int REQUEST_CODE_13 = 13;
    public static final int REQUEST_CODE_14 = 14;
    public static final int REQUEST_CODE_15 = 15;
    public static final int REQUEST_CODE_16 = 16;
    public static final int REQUEST_CODE_17 = 17;
    public static final int REQUEST_CODE_18 = 18;
    public static final int REQUEST_CODE_20 = 20;
    public static final int REQUEST_CODE_21 = 21;
    public static final int REQUEST_CODE_22 = 22;
    public static final int REQUEST_CODE_23 = 23;
    public static final int REQUEST_CODE_24 = 24;
    public static final int REQUEST_CODE_25 = 25;
    public static final int REQUEST_CODE_26 = 26;
    public static final int REQUEST_CODE_27 = 27;
    public static final int REQUEST_CODE_29 = 29;

    /**
     * Fixed key strings kept in one place, so writers and readers of a value use the same
     * spelling.
     */
    public static final String CONV_TITLE_KEY = "conv_title";
    public static final String GROUP_ID_KEY = "groupId";
    public static final String GROUP_NAME_KEY = "groupName";
    public static final String NOTE_NAME_KEY = "notename";
    public static final String NAME_KEY = "name";
    public static final String TARGET_APP_KEY_KEY = "targetAppKey";
    public static final String MSG_IDS_KEY = "msgIDs";
    public static final String POSITION_KEY = "position";
    public static final String TARGET_ID_KEY = "targetId";
    public static final String MEMBERS_COUNT_KEY = "membersCount";
    public static final String AT_USER_KEY = "atuser";
    public static final String AT_ALL_NAME = "atall";
    public static final String DRAFT_KEY = "draft";

    public static final String DELETE_MODE_KEY = "deleteMode";
    public static final String SEARCH_AT_MEMBER_USERNAME_KEY = "search_at_member_username";
    public static final String SEARCH_AT_MEMBER_NAME_KEY = "search_at_member_name";
    public static final String SEARCH_AT_APPKEY_KEY = "search_at_appkey";
    public static final int REQUEST_CODE_3004 = 3004;

    //picture
    public static final int REQUEST_ALBUM = 0x1e;
    public static final int REQUEST_CAMERA = 0x1f;
    public static final int REQUEST_CROP = 0x20;
    public static final int REQUEST_PREVIEW = 0x21;

    public static final int MIN_BIRTH_YEAR = 1900;
    public static final int MAX_BIRTH_YEAR = 2050;
    /**
     * Read once, by initImagePicker. This class never assigns it, so it stays 0 unless other code
     * sets it before initJMessage.
     */
    public static int selectLimit;
    /**
     * These two share the values of REQUEST_CODE_6 and REQUEST_CODE_4, so a handler that compares
     * codes cannot tell the members of each pair apart.
     */
    public static final int REQUEST_CODE_6_ALT = 6;
    public static final int REQUEST_CODE_4_ALT = 4;

    //chat
    public static Context appContext;
    /**
     * Plain unsynchronized collections shared by every caller in the process; they live until the
     * process ends.
     */
    public static Map<Long, Boolean> selectedIds = new HashMap<Long, Boolean>();
    public static Map<Long, Boolean> removedIds = new HashMap<Long, Boolean>();
    public static List<Message> messageList = new ArrayList<Message>();
    public static long sessionId = 1;
    public static String picturePath = "sdcard/JChatDemo/pictures/";
    public static String receivedFilesPath = "sdcard/JChatDemo/recvFiles/";
    public static String sendFilesPath = "sdcarVIDEOd/JChatDemo/sendFiles/";

    //data
    public static List<GroupInfo> groupInfos = new ArrayList<GroupInfo>();
    public static List<UserInfo> friendInfos = new ArrayList<UserInfo>();
    public static List<UserInfo> memberInfos = new ArrayList<UserInfo>();
    public static List<UserInfo> blockedUserInfos = new ArrayList<UserInfo>();
    public static List<Message> messageCache = new ArrayList<Message>();
    public static List<UserInfo> contactInfos = new ArrayList<UserInfo>();
    public static List<UserInfo> searchUserInfos = new ArrayList<UserInfo>();

    public static List<String> stringList = new ArrayList<String>();


    /**
     * Settings file name handed to SharePreferenceManager in initJMessage, separate from the
     * prefsName file that backs preferences.
     */
    private static final String CONFIGS_NAME = "JChat_configs";


    /**
     * Opened in onCreate from prefsName with MODE_MULTI_PROCESS.
     */
    public static SharedPreferences preferences;
    private static MyApplication instance = null;
    private static DaoSession database;
    private String prefsName = "cb4cust";
    /**
     * Holds a full class name; getCurrentActivity compares it with getClass().getName(). Only
     * setCurrentActivityName changes it, because the lifecycle callbacks here never write it.
     */
    public static String currentActivityName = "";
    /**
     * Filled by addActivity and emptied only by removeActivity; duplicates are allowed.
     */
    static public List<Activity> activities = new ArrayList<>();
    /**
     * Created in initNetworkReceiver during onCreate; the observe and remove methods need it to
     * exist.
     */
    private MutableLiveData<String> networkChangeLiveData;


    public static void setCurrentActivityName(String activityName) {
        currentActivityName = activityName;
    }//end

    /**
     * 初始化数据库
     */
    private void initDatabase() {
        // getWritableDatabase opens or creates device.db, and the session from newSession is kept
        // statically for getDatabase.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "device.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster master = new DaoMaster(db);
        database = master.newSession();
    }//end

    private void setDeviceFlag(boolean enabled) {
        SnoreConstants.enabled = enabled;
    }//end

    private void startForegroundService() {
        Intent intent = new Intent();
        intent.setClass(this, MyForegroundService.class);
        // Tries a plain start first; the catch handles a start that the platform refuses.
        try {
            startService(intent);
        } catch (IllegalStateException e) {
            // From the background, Android 8 to 11 allow only a foreground start; 12 and later allow neither.
            if (android.os.Build.VERSION.SDK_INT >= 26 && android.os.Build.VERSION.SDK_INT < 31) {
                // This one-argument call resolves to Context.startForegroundService(Intent), not
                // the no-argument helper, so it does not recurse. Below API 26 or from API 31 on,
                // the exception is swallowed and no service starts.
                startForegroundService(intent);
            }
        }
    }//end

    /**
     * Builds the same explicit intent as the start helper, so stopService targets
     * MyForegroundService.
     */
    private void stopForegroundService() {
        Intent intent = new Intent();
        intent.setClass(this, MyForegroundService.class);
        stopService(intent);
    }//end

    /**
     * Called from onTerminate; it undoes the lifecycle registration made at the end of onCreate.
     */
    private void releaseResources() {
        SdkManager.getInstance().shutdown();
        ToastUtil2.cancel();
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }//end

    //初始化应用程序相关类库
    private void initLibraries() {
        NoHttp.initialize(this);
        // Both timeouts are in milliseconds: 15000 is 15 seconds.
        NoHttp.setDefaultConnectTimeout(15000);
        NoHttp.setDefaultReadTimeout(15000);
        // The crash handler is installed only when AssetReader.exists returns false.
        if (!AssetReader.exists(this)) {
            initCrashHandler();
        }//end
        // The early SDK setup runs only when DeviceCacheUtil.isEnabled returns true; otherwise
        // initPreSdks must be called later by other code.
        if (DeviceCacheUtil.isEnabled()) {
            initPreSdks();
        }//end
        initStrictMode();
        initDatabase();
        startBindService();
    }//end



    private void initStrictMode() {
        // A builder with no detect calls enables no checks, so any VM policy set earlier is
        // replaced by one that detects nothing.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }//end

    /**
     * 初始化全局异常捕获类
     */
    private void initCrashHandler() {
        CrashHandler.getInstance().init(this);//初始化全局异常捕获类
    }//end



    /**
     * Called only from initJMessage, so the picker singleton keeps its own defaults until then;
     * selectLimit is read at that moment.
     */
    private void initImagePicker() {
        ImagePicker options = ImagePicker.getInstance();
        options.setImageLoader(new GlideImageLoader());//显示图片的加载器
        options.setShowCamera(true);//是否显示拍照按钮
        options.setCrop(true);//允许裁剪
        options.setSaveRectangle(true);//是否按矩形区域保存
        options.setSelectLimit(selectLimit);//选中数量限制
        options.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        options.setFocusWidth(800);//裁剪框的宽度。单位像素
        options.setFocusHeight(800);//裁剪框的高度。单位像素
        options.setOutPutX(1000);//保存文件的宽度。单位像素
        options.setOutPutY(1000);//保存文件的高度。单位像素
    }//end

    //静态类获取上下文
    public static Context getAppContext() {
        return instance.getApplicationContext();
    }//end

    //java获取当前activity
    public static Activity getCurrentActivity() {
        // A linear scan that returns the earliest added activity whose class name matches. With
        // two instances of the same class, the older one wins; with no match or an empty name, the
        // result is null.
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(currentActivityName)) {
                return activity;
            }
        }
        return null;
    }//end


    public static String getCurrentActivityName() {
        return currentActivityName;
    }//end

    public static DaoSession getDatabase() {
        return database;
    }//end

    public static MyApplication getInstance() {
        return instance;
    }//end

    /**
     * Finds the running process whose pid equals this one and returns its name. A null context, or
     * no matching entry, gives null.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }//end

    public static UserEntry getCurrentUser() {
        // Looks up the local UserEntry by the logged-in chat account's user name and app key.
        return UserEntry.getUser(JMessageClient.getMyInfo().getUserName(), JMessageClient.getMyInfo().getAppKey());
    }//end

    /**
     * A receiver registered this way runs onReceive on the main thread, which LiveData.setValue
     * requires. Any action other than the two checked is ignored.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION) || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                // 网络状态或定位状态改变时，发送LiveData通知
                networkChangeLiveData.setValue(action);
            }
        }//end
    };
    /**
     * Only onActivityResumed does anything; the other callbacks are empty.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private int count = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }//end

        @Override
        public void onActivityStarted(Activity activity) {
        }//end

        @Override
        public void onActivityResumed(Activity activity) {
            Class clazz = activity.getClass();
            // Logs the full class name plus a "(SimpleName.java:1)" suffix in file:line form.
            Log.d("当前的Activity", clazz.getName() + "$(" + clazz.getSimpleName() + ".java:1)");
        }//end

        @Override
        public void onActivityPaused(Activity activity) {
        }//end

        @Override
        public void onActivityStopped(Activity activity) {
        }//end

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }//end

        @Override
        public void onActivityDestroyed(Activity activity) {
        }//end
    };

    /**
     * Observers added through observeForever stay attached until they are passed here.
     */
    public void removeObserver(Observer<String> observer) {
        networkChangeLiveData.removeObserver(observer);
    }//end

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded once
        // initialisation starts.
        MultiDex.install(this);
    }//end

    public void addActivity(Activity activity) {
        activities.add(activity);
    }//end

    public void removeActivity(Activity activity) {
        if (activity != null) {
            // The activity is dropped from the list before finish is called; a null argument does
            // nothing.
            activities.remove(activity);
            activity.finish();
        }
    }//end

    public void finishOtherActivities() {
        // Finishes every activity that is not a MainActivity but leaves each one in the list;
        // entries leave only through removeActivity.
        for (Activity activity : activities) {
            if (activity instanceof MainActivity) {
                continue;
            }
            activity.finish();
        }//end
    }//end

    /**
     * Public so other code can run it later when initLibraries skipped it; the full
     * UMConfigure.init happens in initUmengSdk.
     */
    public void initPreSdks() {
        ServiceLocator.init(this);
        SdkManager.getInstance().init(this);
        DeviceIdentifier.register(this);
        //提前初始化友盟
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", "umeng");
    }//end

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so the static getters work for the rest of this method.
        instance = this;
        // 初始化preferences
        preferences = getSharedPreferences(prefsName, MODE_MULTI_PROCESS);
        // WebView.setDataDirectorySuffix only takes effect before any WebView is created in the
        // process, so it runs ahead of the other setup.
        setWebViewDataDirectorySuffix();
        initLibraries();
        // The flag is reset to false on every process start.
        setDeviceFlag(false);
        startForegroundService();
        // Must run before any caller uses observeLifecycle, observeForever or removeObserver,
        // because those methods read the LiveData created here.
        initNetworkReceiver();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }//end    只在创建应用程序时被调用

    @Override
    public void onTerminate() {
        // Android does not call onTerminate on real devices, so this cleanup runs only in emulated
        // processes.
        super.onTerminate();
        unregisterReceiver(networkReceiver);
        ActiveAndroid.dispose();
        releaseResources();
    }//end    在应用程序终止时被调用.

    private void setWebViewDataDirectorySuffix() {
        // API 28 is the level that added WebView.setDataDirectorySuffix.
        if (android.os.Build.VERSION.SDK_INT >= 28) {

            String processName = getProcessName(this);
            // Any process whose name is not exactly this literal gets its own process name as the
            // WebView data directory suffix.
            if (!"com.hj.app.combest".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }//end

    private void initNetworkReceiver() {
        networkChangeLiveData = new MutableLiveData<>();
        IntentFilter intentFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Location-provider changes are watched only from API 28 on; older devices report Wi-Fi
        // network state alone.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        }
        // Registered on the application for the life of the process, and unregistered only in
        // onTerminate.
        registerReceiver(networkReceiver, intentFilter);
    }//end

    public void startBindService() {
        // Passes the installed package name, which follows the application id rather than the Java
        // package.
        BindService.getInstance(this).startBind(2, this.getPackageName());
    }//end

    public void initJAnalytics() {
        JAnalyticsInterface.setDebugMode(false);
        JAnalyticsInterface.init(this);
        JAnalyticsInterface.initCrashHandler(this);
    }//end

    public void initJMessage() {
        appContext = getApplicationContext();
        ActiveAndroid.initialize(this);
        StorageUtil.init(appContext, null);
        Fresco.initialize(getApplicationContext());
        // Chat debug logging is on, while the push and analytics setups turn theirs off.
        JMessageClient.setDebugMode(true);
        JMessageClient.init(getApplicationContext(), true);
        SharePreferenceManager.init(getApplicationContext(), CONFIGS_NAME);
        JMessageClient.setNotificationFlag(7);
        new NotificationClickEventReceiver(getApplicationContext());
        // Runs last, so selectLimit is read after any value other code set before this call.
        initImagePicker();
    }//end

    public void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }//end

    public void initUmengSdk() {
        //集成普通统计
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", 1, "");
        // A FileProvider authority must match a provider declared for the app; this one is the
        // release application id plus ".fileprovider".
        PlatformConfig.setFileProvider("com.hj.app.combest.customer.fileprovider");
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
        Tencent.setIsPermissionGranted(true);
    }//end

    public void observeLifecycle(LifecycleOwner owner, Observer<String> observer) {
        // The observer is removed automatically when the owner is destroyed. Once it becomes
        // active, it first receives the last action string set, if any.
        networkChangeLiveData.observe(owner, observer);
    }//end

    public void observeForever(Observer<String> observer) {
        // The observer receives updates regardless of lifecycle, so pair this call with
        // removeObserver.
        networkChangeLiveData.observeForever(observer);
    }//end
}
