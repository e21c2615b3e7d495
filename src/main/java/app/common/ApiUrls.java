/*
 * Central table of server addresses: a few host roots are literal strings, and each endpoint is a
 * static final String made by appending path segments to one root with File.separator, which is
 * "/" on Android, so LOGIN reads as BASE_URL followed by "/login". The root an endpoint starts
 * from decides which host and port receive the request, and four public roots plus a private
 * SERVER_URL are in use. The two methods build page addresses whose query string carries a numeric
 * id. File.separator is not a compile-time constant, so the joined fields are computed when the
 * class initializes, while the bare literal roots are compiled into the classes that read them.
 */
package app.common;

import java.io.File;

public class ApiUrls {
    /**
     * A literal constant, so every class reading it compiles the value in; changing it means
     * rebuilding those readers as well.
     */
    public static final String VERSION_NAME="1.0.0";

    /**
     * Root for the account, machine, report-page and mattress endpoints below; its text is the
     * same as the private SERVER_URL, but they are separate fields, so editing one leaves the
     * endpoints built on the other unchanged.
     */
    public static final String BASE_URL="https://203.0.113.10:8446";
    /**
     * Root for the start image, article, goods, consultation and training-banner endpoints, which
     * therefore go to a different host and port than BASE_URL.
     */
    public static final String SHOP_BASE_URL="https://api.sleepcare.example:8443";
    /**
     * Only the two page builders, getArticleInfoUrl and getGoodsInfoUrl, start from this root.
     */
    public static final String WEBSITE_URL="https://www.sleepcare.example";
//-----------------------------------http-------------------------------------------//
    public static final String HTTP_BASE_URL="http://203.0.113.10:8086";
    /**
     * Plain-http counterpart of WEBSITE_URL; DAY_REPORT_PAGE_HTTP and the other report and emotion
     * pages below are built on it, not on the https roots.
     */
    public static final String HTTP_WEBSITE_URL="http://www.sleepcare.example:8086";
    /**
     * A complete literal rather than a root plus segments, so moving BASE_URL or HTTP_BASE_URL
     * does not move it.
     */
    public static final String UPLOAD_PAGE_URL="http://203.0.113.10/admin/upfile/up.html";
//-----------------------------------公开api-------------------------------------------//
    public static final String HEAD_IMG_KEY="headImg";
    /**
     * Built on SHOP_BASE_URL, unlike the account endpoints after it; the result is the shop root
     * followed by "/app/start/img".
     */
    public static final String START_IMAGE=SHOP_BASE_URL+ File.separator+"app"+
            File.separator+"start"+File.separator+"img";
    /**
     * The account entries differ in whether a public segment follows the root: register,
     * check_user, update_password, message send and get, and feedback add have it, while login,
     * update, close and feedback list do not, so keep each segment list exactly as written when
     * editing.
     */
    public static final String APPUSER_REGISTER=BASE_URL+ File.separator+"public"+
            File.separator+"appuser"+File.separator+"register";
    public static final String APPUSER_CHECK=BASE_URL+ File.separator+"public"+
            File.separator+"appuser"+File.separator+"check_user";
    public static final String LOGIN=BASE_URL+File.separator+"login";
    public static final String APPUSER_UPDATE=BASE_URL+File.separator+"appuser"+
            File.separator+"update";
    public static final String APPUSER_UPDATE_PASSWORD=BASE_URL+File.separator+"public"+
            File.separator+"appuser"+File.separator+"update_password";
    public static final String MESSAGE_SEND=BASE_URL+ File.separator+"public"+
            File.separator+"message"+File.separator+"send";
    public static final String MESSAGE_GET=BASE_URL+ File.separator+"public"+
            File.separator+"message"+File.separator+"get";
    public static final String APPUSER_CLOSE=BASE_URL+ File.separator+"appuser"+
            File.separator+"close";
    public static final String FEEDBACK_ADD=BASE_URL+ File.separator+"public"+
            File.separator+"feedback"+File.separator+"add";
    public static final String FEEDBACK_LIST=BASE_URL+ File.separator+"feedback"+File.separator+"list";
    /**
     * The entries starting with an app segment (version, phone_info, and MACHINE_TYPE_LIST further
     * down) share BASE_URL with the rest and differ only in that first segment.
     */
    public static final String APP_VERSION=BASE_URL+File.separator+"app"+
            File.separator+"version";
    public static final String PHONE_INFO=BASE_URL+File.separator+"app"+
            File.separator+"phone_info";
//-----------------------------------机器信息API-------------------------------------------//
    public static final String MACHINE_ADD=BASE_URL+File.separator+"machine"+
            File.separator+"add";
    /**
     * MACHINE_ADD above and the machine entries here all sit under a machine segment on BASE_URL,
     * except MACHINE_TYPE_LIST, which starts with app and runs four segments deep: BASE_URL +
     * "/app/machine/type/list".
     */
    public static final String MACHINE_CHECK_BOUND=BASE_URL+File.separator+"machine"+
            File.separator+"check_bound";
    public static final String MACHINE_UPDATE=BASE_URL+File.separator+"machine"+
            File.separator+"update";
    public static final String MACHINE_LIST=BASE_URL+File.separator+"machine"+
            File.separator+"list";
    public static final String MACHINE_TYPE_LIST=BASE_URL+File.separator+"app"+
            File.separator+"machine"+File.separator+"type"+File.separator+"list";
    public static final String MACHINE_BY_TYPE=BASE_URL+File.separator+"machine"+
            File.separator+"by_type";
    public static final String MACHINE_UNBIND=BASE_URL+File.separator+"machine"+
            File.separator+"unbind";
    /**
     * Goes under public on BASE_URL, while its sibling SCAN_BED_MACHINE_SEARCH further down uses
     * HTTP_BASE_URL, so the get and search lookups reach different roots.
     */
    public static final String SCAN_BED_MACHINE=BASE_URL+File.separator+"public"+
            File.separator+"scan_bed_machine"+File.separator+"get";
    /**
     * Same mattress/page/day_report tail as DAY_REPORT_PAGE_HTTP but without that field's leading
     * public segment and on BASE_URL instead of HTTP_WEBSITE_URL; the two are not interchangeable.
     */
    public static final String DAY_REPORT_PAGE=BASE_URL+File.separator+"mattress"+
            File.separator+"page"+File.separator+"day_report";
    /**
     * Ends in an open devID query parameter, so the device id goes straight after the equals sign
     * by concatenation; with nothing appended the parameter's value is empty.
     */
    public static final String HEART_RATE_MONITOR_PAGE=BASE_URL+File.separator+"static"+
            File.separator+"heartrate"+File.separator+"realtimeMonitor.html?devID=";

    /**
     * These four pages share the prefix HTTP_WEBSITE_URL + "/public/mattress/page/" and differ
     * only in the last name: day_report, day_report2, day_report3 and emotion.
     */
    public static final String DAY_REPORT_PAGE_HTTP=HTTP_WEBSITE_URL+File.separator+"public"+
            File.separator+"mattress"+File.separator+"page"+File.separator+"day_report";
    public static final String DAY_REPORT2_PAGE=HTTP_WEBSITE_URL+File.separator+"public"+
            File.separator+"mattress"+File.separator+"page"+File.separator+"day_report2";
    public static final String DAY_REPORT3_PAGE=HTTP_WEBSITE_URL+File.separator+"public"+
            File.separator+"mattress"+File.separator+"page"+File.separator+"day_report3";
    public static final String EMOTION_PAGE=HTTP_WEBSITE_URL+File.separator+"public"+
            File.separator+"mattress"+File.separator+"page"+File.separator+"emotion";


//-----------------------------------智能床垫API-------------------------------------------//

    public static final String DEVICE_NETWORK_STATE=BASE_URL+File.separator+"mattress"+
            File.separator+"getDeviceNetworkState";
    /**
     * Mattress settings come in get and save pairs sharing one middle segment, heartbeat_warning
     * for example, so a setting is read and written through two addresses that differ only in the
     * final segment.
     */
    public static final String MATTRESS_NAME=BASE_URL+File.separator+"mattress"+
            File.separator+"getName";
    public static final String USER_INFO_GET=BASE_URL+File.separator+"mattress"+
            File.separator+"userInfo"+File.separator+"get";
    public static final String USER_INFO_SAVE=BASE_URL+File.separator+"mattress"+
            File.separator+"userInfo"+File.separator+"save";
    public static final String HEARTBEAT_WARNING_SAVE=BASE_URL+File.separator+"mattress"+
            File.separator+"heartbeat_warning"+File.separator+"save";
    public static final String HEARTBEAT_WARNING_GET=BASE_URL+File.separator+"mattress"+
            File.separator+"heartbeat_warning"+File.separator+"get";
    public static final String THREE_HOURS_SAVE=BASE_URL+File.separator+"mattress"+
            File.separator+"three_hours"+File.separator+"save";
    public static final String THREE_HOURS_GET=BASE_URL+File.separator+"mattress"+
            File.separator+"three_hours"+File.separator+"get";
    /**
     * The only entry built on HTTP_BASE_URL, so this lookup goes over plain http while
     * SCAN_BED_MACHINE reaches the https root.
     */
    public static final String SCAN_BED_MACHINE_SEARCH=HTTP_BASE_URL+File.separator+"public"+
            File.separator+"scan_bed_machine"+File.separator+"search";
//-----------------------------------智能枕头APIS-------------------------------------------//

    private static final String SERVER_URL = "https://203.0.113.10:8446";
    /**
     * From here on most entries use the private SERVER_URL declared just above; the article,
     * goods, consultation and training-banner entries still use SHOP_BASE_URL, and the two page
     * builders use WEBSITE_URL.
     */
    public static final String PILLOW_DATA_ADD=SERVER_URL+File.separator+"pillowdata"+
            File.separator+"add";
    /**
     * Three segments, giving SERVER_URL + "/pillowdata/by/date"; PILLOW_DATA_NEW likewise nests
     * under user, and the awake-time update ends in bed_awake_time.
     */
    public static final String PILLOW_DATA_BY_DATE=SERVER_URL+File.separator+"pillowdata"+
            File.separator+"by"+File.separator+"date";
    public static final String PILLOW_DATA_NEW=SERVER_URL+File.separator+"pillowdata"+
            File.separator+"user"+File.separator+"new_pillowdata";
    public static final String SHARE_DRAW=SERVER_URL+File.separator+"share"+
            File.separator+"draw";
    public static final String SHARE_ADD=SERVER_URL+File.separator+"share"+
            File.separator+"add";
    public static final String PILLOW_DATA_UPDATE_AWAKE_TIME=SERVER_URL+File.separator+"pillowdata"+
            File.separator+"update"+File.separator+"bed_awake_time";
//-----------------------------------数据API-------------------------------------------//
    public static final String BRA_DATA_ADD=SERVER_URL+File.separator+"data"+
            File.separator+"bradata"+File.separator+"add";
    /**
     * The userdata get, add and update entries have one leading segment, whereas BRA_DATA_ADD
     * above nests two deep under data and bradata.
     */
    public static final String USER_DATA_GET=SERVER_URL+File.separator+"userdata"+
            File.separator+"get";
    public static final String USER_DATA_ADD=SERVER_URL+File.separator+"userdata"+
            File.separator+"add";
    /**
     * Mixed-case segments such as getStatus are kept exactly as written, since the string is sent
     * as is.
     */
    public static final String IOT_CLIENT_STATUS=SERVER_URL+File.separator+"iot"+
            File.separator+"client"+File.separator+"getStatus";
    public static final String USER_DATA_UPDATE=SERVER_URL+File.separator+"userdata"+
            File.separator+"update";
    //-----------------------------------pz05-API-------------------------------------------//
    public static final String PZ05_MONITOR_PAGE=SERVER_URL+File.separator+"static"+
            File.separator+"pz05_heartrate"+File.separator+"pz05monitor.html";

//-----------------------------------绑定授权API-------------------------------------------//
    public static final String MACHINE_AUTHORIZATION_LIST=SERVER_URL+File.separator+"machine"+
            File.separator+"authorization_list";
    /**
     * Sits among the authorization entries but, unlike them, has a public segment and no action
     * segment after its name.
     */
    public static final String ANNOUNCEMENT=SERVER_URL+File.separator+"public"+
            File.separator+"announcement";
    public static final String MACHINE_BIND_AUTHORIZATION=SERVER_URL+File.separator+"machine"+
            File.separator+"bind_authorization";
    public static final String OUTBED_WARNING_GET=SERVER_URL+File.separator+"mattress"+
            File.separator+"outbed_warning"+File.separator+"get";
    public static final String MACHINE_UNBIND_AUTHORIZATION=SERVER_URL+File.separator+"machine"+
            File.separator+"unbind_authorization";
    public static final String OUTBED_WARNING_SAVE=SERVER_URL+File.separator+"mattress"+
            File.separator+"outbed_warning"+File.separator+"save";
    public static final String MACHINE_BIND_OR_AUTHORIZE=SERVER_URL+File.separator+"machine"+
            File.separator+"bind_or_authorization_machine";
    /**
     * The scan_machine, scan_air_machine and scan_auto_mattress lookups follow the public, name,
     * get pattern of SCAN_BED_MACHINE, but on SERVER_URL.
     */
    public static final String SCAN_MACHINE=SERVER_URL+File.separator+"public"+
            File.separator+"scan_machine"+File.separator+"get";
    public static final String BRA_DATA_REPORT=SERVER_URL+File.separator+"data"+
            File.separator+"bradata"+File.separator+"get_report";
    public static final String SCAN_AIR_MACHINE=SERVER_URL+File.separator+"public"+
            File.separator+"scan_air_machine"+File.separator+"get";
    public static final String SCAN_AUTO_MATTRESS=SERVER_URL+File.separator+"public"+
            File.separator+"scan_auto_mattress"+File.separator+"get";
//----------------------------------- 自动调整软硬，软硬调整，定时闹钟等API-------------------------------------------//
    public static final String AUTO_ADJUST_GET=SERVER_URL+File.separator+"mattress"+
            File.separator+"autoAdjust"+File.separator+"get";
    /**
     * The autoAdjust, softness and alarmClock groups each have get, save and del entries; deletion
     * uses the short segment del.
     */
    public static final String AUTO_ADJUST_SAVE=SERVER_URL+File.separator+"mattress"+
            File.separator+"autoAdjust"+File.separator+"save";
    public static final String AUTO_ADJUST_DELETE=SERVER_URL+File.separator+"mattress"+
            File.separator+"autoAdjust"+File.separator+"del";
    public static final String SOFTNESS_GET=SERVER_URL+File.separator+"mattress"+
            File.separator+"softness"+File.separator+"get";
    public static final String SOFTNESS_SAVE=SERVER_URL+File.separator+"mattress"+
            File.separator+"softness"+File.separator+"save";
    public static final String SOFTNESS_DELETE=SERVER_URL+File.separator+"mattress"+
            File.separator+"softness"+File.separator+"del";
    public static final String ALARM_CLOCK_GET=SERVER_URL+File.separator+"mattress"+
            File.separator+"alarmClock"+File.separator+"get";
    public static final String ALARM_CLOCK_SAVE=SERVER_URL+File.separator+"mattress"+
            File.separator+"alarmClock"+File.separator+"save";
    public static final String ALARM_CLOCK_DELETE=SERVER_URL+File.separator+"mattress"+
            File.separator+"alarmClock"+File.separator+"del";
//-----------------------------------空气净化器API-------------------------------------------//
    public static final String AIR_CLEANER_CHANGE_BIND=SERVER_URL+File.separator+"air_cleaner"+
            File.separator+"change_bind";
    public static final String AIR_CLEANER_UNBIND=SERVER_URL+File.separator+"air_cleaner"+
            File.separator+"unbind";
//-----------------------------------share-API-------------------------------------------//
    public static final String SHARE_AUTHORIZATION=SERVER_URL+File.separator+"share"+
            File.separator+"authorization";
    public static final String SHARE_CANCEL_AUTHORIZATION=SERVER_URL+File.separator+"share"+
            File.separator+"cancel_authorization";
//-----------------------------------空气API-------------------------------------------//
    public static final String AIR_GET=SERVER_URL+File.separator+"public"+
            File.separator+"air"+File.separator+"get";
//-----------------------------------GET--------start-------------------------------------------//
//-----------------------------------文章信息-------------------------------------------//
    public static final String ARTICLE_CATEGORIES=SHOP_BASE_URL+File.separator+"article"+
            File.separator+"categories";
    /**
     * A single plural segment after the shop root, unlike ARTICLE_CATEGORIES and ARTICLE_DETAIL,
     * which sit under article.
     */
    public static final String ARTICLES=SHOP_BASE_URL+File.separator+"articles";
    public static final String ARTICLE_DETAIL=SHOP_BASE_URL+File.separator+"article"+
            File.separator+"detail";
    /**
     * Builds the article page address by plain concatenation: article_id 42 gives WEBSITE_URL +
     * "/index/app/articleinfo?article_id=42&show=1", with show=1 added every time. The id is
     * written in decimal with no range check, so 0 or a negative id such as -3 passes through as
     * article_id=-3.
     */
    public static String getArticleInfoUrl(int article_id) {
        return WEBSITE_URL+File.separator+"index"+File.separator+"app"+
                File.separator+"articleinfo"+"?article_id="+article_id+"&show=1";
    }
//-----------------------------------商品信息-------------------------------------------//
    public static final String INDEX_BANNERS=SHOP_BASE_URL+File.separator+"app"+
            File.separator+"index"+File.separator+"banners";
    public static final String INDEX_GOODS=SHOP_BASE_URL+File.separator+"app"+
            File.separator+"index"+File.separator+"goods";
    public static final String GOODS_CATEGORIES=SHOP_BASE_URL+File.separator+"goods"+
            File.separator+"categories";
    public static final String GOODS_LIST_BY_CATEGORY=SHOP_BASE_URL+File.separator+"goods"+
            File.separator+"list_by_category";
    public static final String GOODS_DETAIL=SHOP_BASE_URL+File.separator+"goods"+
            File.separator+"detail";
    public static final String GOODS_ARGS=SHOP_BASE_URL+File.separator+"goods"+
            File.separator+"args";
    public static final String CONSULTATION_LIST_BY_GOODS=SHOP_BASE_URL+File.separator+"consultation"+
            File.separator+"list_by_goods";
    public static final String CONSULTATION_SAVE=SHOP_BASE_URL+File.separator+"consultation"+
            File.separator+"save";
    public static final String GOODS_ARTICLES=SHOP_BASE_URL+File.separator+"goods"+
            File.separator+"articles";
    /**
     * Same pattern as getArticleInfoUrl but with no show parameter: goods_id 7 gives WEBSITE_URL +
     * "/index/app/goodsinfos?goods_id=7", and any int, negative included, is used as is.
     */
    public static  String getGoodsInfoUrl(int goods_id) {
        return WEBSITE_URL+File.separator+"index"+File.separator+"app"+
                File.separator+"goodsinfos"+"?goods_id="+goods_id;
    }

//-----------------------------------IM接口-------------------------------------------//
    public static final String IM_CHAT_USER=SERVER_URL+File.separator+"im"+
            File.separator+"user"+File.separator+"getChatIm";
    /**
     * The two IM user entries differ only in the last segment, getChatIm versus getIm, both under
     * im and user.
     */
    public static final String IM_USER=SERVER_URL+File.separator+"im"+
            File.separator+"user"+File.separator+"getIm";
    public static final String IM_DATA_GET=SERVER_URL+File.separator+"im"+
            File.separator+"data"+File.separator+"get";
    public static final String IM_DATA_ADD=SERVER_URL+File.separator+"im"+
            File.separator+"data"+File.separator+"add";
    public static final String MSG_CHECK_QUEUE=SERVER_URL+File.separator+"msg"+
            File.separator+"check"+File.separator+"queue";
    public static final String MSG_CHAT_NOTICE=SERVER_URL+File.separator+"msg"+
            File.separator+"chat"+File.separator+"notice";
    /**
     * Four segments under public and test, unlike MSG_CHAT_NOTICE, which sits under msg and chat
     * with no public segment.
     */
    public static final String TEST_CHAT_NOTICE=SERVER_URL+File.separator+"public"+
            File.separator+"test"+File.separator+"chat"+File.separator+"notice";
//-----------------------------------培训接口-------------------------------------------//
    public static final String TRAIN_BANNERS=SHOP_BASE_URL+File.separator+"app"+
                File.separator+"train"+File.separator+"banners";
//-----------------------------------音视频接口-------------------------------------------//
    public static final String TITOK_TYPE_GET=SERVER_URL+File.separator+"public"+
            File.separator+"titok"+File.separator+"type"+File.separator+"get";
    /**
     * The titok entries split on the public segment: type get, video list, video get and comment
     * list include it, while video like, comment write and comment like go directly under titok.
     */
    public static final String TITOK_VIDEO_LIST=SERVER_URL+File.separator+"public"+
            File.separator+"titok"+File.separator+"video"+File.separator+"list";
    public static final String TITOK_VIDEO_GET=SERVER_URL+File.separator+"public"+
            File.separator+"titok"+File.separator+"video"+File.separator+"get";
    public static final String TITOK_VIDEO_LIKE=SERVER_URL+File.separator+"titok"+
            File.separator+"video"+File.separator+"like";
    public static final String TITOK_COMMENT_LIST=SERVER_URL+File.separator+"public"+
            File.separator+"titok"+File.separator+"comment"+File.separator+"list";
    public static final String TITOK_COMMENT_WRITE=SERVER_URL+File.separator+"titok"+
            File.separator+"comment"+File.separator+"write";
    public static final String TITOK_COMMENT_LIKE=SERVER_URL+File.separator+"titok"+
            File.separator+"comment"+File.separator+"like";


}
