/*
 * String keys and int codes shared by the SDK. The int codes become Message.what values passed to
 * the listener's onFinished. The User keys index ZTUserInfo. The Config keys name properties that
 * newInstance loads from ztsdk_config.properties into that same store, and the JSon names label
 * payload fields.
 */
package com.quadania.mobileappsdk.common;

public final class ZTConsts {
    /**
     * Charset name; IZTLibBase passes the literal "UTF-8" instead of this constant.
     */
    public static final String ENDCOD = "UTF-8";
    /**
     * Shared-preference keys that initQuadaNia writes on first run and on version change.
     */
    public static final String FIRSTINSTALLTIME = "firstInstallTime";
    public static final String LATESTVERSION = "LatestVersion";
    public static final int QUADANIA_ANTIADDICTION = 6;
    public static final int QUADANIA_INIT = 8;
    /**
     * Successful messages with this code get mobile_type, imei, ip and mac added by the handler
     * before the listener sees them.
     */
    public static final int QUADANIA_LOGIN = 1;
    public static final int QUADANIA_LOGOUT = 7;
    /**
     * payQuadaNia reports order failures with this code.
     */
    public static final int QUADANIA_PAY = 3;
    /**
     * Sent by quitQuadaNia with errcode 0.
     */
    public static final int QUADANIA_QUIT = 4;
    public static final int QUADANIA_SWITCH = 9;
    public static final String QUADANIA_VERSION = "1.0.0";

    public static final class JSon {
        public static final String ACTION = "action";
        public static final String ADDMONEY = "addMoney";
        public static final String APPIP = "appIP";
        public static final String APPNAME = "appName";
        public static final String CARRIER = "carrier";
        public static final String CHANNEL = "channel";
        public static final String ERRMSG = "errmsg";
        public static final String HARDWARE = "hardware";
        public static final String HARDWAREID = "hardwareId";
        public static final String INSTALLTIME = "installTime";
        public static final String MSG_FORMAT_ERR = "接口返回数据格式有误";
        public static final String OPERATION = "operation";
        public static final String OSVERSION = "osVersion";
        public static final String PACKAGEID = "packageId";
        public static final String RESOLUTION = "resolution";
        public static final String SYSTEM = "system";
        public static final String USETIME = "useTime";
    }

    /**
     * Keys into ZTUserInfo. The presence of ACCID is what isLogined checks, and ACCOUNT also names
     * a request parameter in payQuadaNia.
     */
    public static final class User {
        public static final String ACCID = "accid";
        public static final String ACCOUNT = "account";
        public static final String CHARID = "charid";
        public static final String CHARLEVEL = "charlevel";
        public static final String CHARNAME = "charname";
        public static final String GAMEID = "game_id";
        public static final String ORDER_ID = "order_id";
        public static final String TOKEN = "token";
        public static final String ZONEID = "zoneId";
        public static final String ZONENAME = "zoneName";
    }

    /**
     * Property names read from the assets config. SDK_CLASS names the adapter class built by
     * reflection, and ACTIVE_URL and GEN_ORDER_URL are the targets of the activation and order
     * requests.
     */
    public static final class Config {
        public static final String ACTIVE_URL = "config.ga.active.url";
        public static final String APPID = "config.appid";
        public static final String APPKEY = "config.appkey";
        public static final String GEN_ORDER_URL = "config.gen_order_id.url";
        public static final String PACKAGEID = "config.packageid";
        public static final String PAY_NOTIFY_URL = "config.paynotify.url";
        public static final String SDK_CLASS = "config.sdk.class";
    }
}
