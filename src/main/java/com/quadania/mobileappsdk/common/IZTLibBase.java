/*
 * Base class for channel SDK adapters, which keeps one adapter, one user-info store and one
 * pending payment in static fields. newInstance must run first. It loads ztsdk_config.properties
 * from assets into user info, then creates by reflection the subclass named there. After that,
 * initQuadaNia stores the listener and records the install and version in shared preferences.
 * Results reach the listener through a main-looper handler: sendMessage wraps a ZTMessage, and
 * dispatchMessage unpacks it. payQuadaNia requests an order id over HTTP and then hands off to the
 * subclass's postPayQuadaNia.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class IZTLibBase {
    /**
     * The adapter built by newInstance; it is null before that call and after delInstance.
     */
    private static IZTLibBase mInstanceLib = null;
    /**
     * Holds both config properties and login or role state. It is null until newInstance, so the
     * instance methods that call getUserInfo().set need newInstance to run first.
     */
    private static ZTUserInfo mInstanceUserInfo = null;
    private static ZTPayInfo mInstancePayInfo = null;
    /**
     * Context for toasts and shared preferences; set by newInstance and replaced by setActivity.
     */
    protected Activity mActivity = null;
    protected Activity mGameActivity = null;
    protected Activity mLoginActivity = null;
    protected IZTListener mListener = null;
    protected String mAppName = null;
    protected boolean mIsLandScape = false;
    /**
     * Busy flag for payQuadaNia; it is only changed under the instance lock, through isPaying and
     * clearPaying.
     */
    private boolean paying = false;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whichever thread calls
     * sendMessage.
     */
    private Handler libBaseHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Messages are dropped without notice when no listener is set or obj is not a
            // ZTMessage.
            if (IZTLibBase.this.mListener != null && (msg.obj instanceof ZTMessage)) {
                ZTMessage data = (ZTMessage) msg.obj;
                // Successful logins are reported together with device details
                if (data.errcode == 0 && msg.what == ZTConsts.QUADANIA_LOGIN) {
                    try {
                        // Only the device model is URL-encoded. Because all four puts share one
                        // try, an encoding failure here also skips imei, ip and mac.
                        data.put("mobile_type", URLEncoder.encode(ZTDeviceInfo.getInstance().getDeviceModel(), "UTF-8"));
                        data.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
                        data.put("ip", ZTDeviceInfo.getInstance().getAppIp());
                        data.put("mac", ZTDeviceInfo.getInstance().getAppMac());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // The error code goes as its own argument, apart from the JSON payload.
                IZTLibBase.this.mListener.onFinished(msg.what, data.errcode, data.getJson_obj());
            }
        }
    };

    public abstract void destroyQuadaNia();

    public abstract int getPlatform();

    protected abstract void postPayQuadaNia();

    /**
     * Needs a successful newInstance first, because it uses getUserInfo() and mActivity.
     */
    public void initQuadaNia(String game_id, String appName, boolean isLandScape, IZTListener listener) {
        this.mAppName = appName;
        this.mIsLandScape = isLandScape;
        this.mListener = listener;
        getUserInfo().set(ZTConsts.User.GAMEID, game_id);
        ZTDeviceUtil.initDeviceInfo(this.mActivity);
        String current_version = ZTDeviceInfo.getInstance().getAppVersionName();
        String latest_version = ZTSharedPrefs.getString(this.mActivity, ZTConsts.LATESTVERSION);
        Log.e("GIANT", latest_version);
        // An empty stored version counts as a first run: an activation GET goes to ACTIVE_URL with
        // channel, device ids and game id.
        if (latest_version.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());
            RequestParams params = new RequestParams();
            params.put("channel", String.valueOf(getPlatform()));
            params.put("imei", ZTDeviceInfo.getInstance().getDeviceId());
            params.put("mac", ZTDeviceInfo.getInstance().getAppMac());
            params.put("game_id", game_id);
            AsyncHttpClient client = new AsyncHttpClient();
            Log.e("GIANT", getUserInfo().get(ZTConsts.Config.ACTIVE_URL) + "?" + params.toString());
            client.get(getUserInfo().get(ZTConsts.Config.ACTIVE_URL), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    // The activation response is only logged.
                    Log.e("GIANT", content);
                }
            });
            // These preferences are written as soon as the request is queued, without waiting for
            // the response. The next launch therefore takes the else branch whatever the
            // activation outcome was.
            ZTSharedPrefs.putPair(this.mActivity, ZTConsts.FIRSTINSTALLTIME, formatter.format(curDate));
            ZTSharedPrefs.putPair(this.mActivity, ZTConsts.LATESTVERSION, current_version);
        } else if (!ZTSharedPrefs.getString(this.mActivity, ZTConsts.LATESTVERSION).equals(current_version)) {
            ZTSharedPrefs.putPair(this.mActivity, ZTConsts.LATESTVERSION, current_version);
        }
    }

    /**
     * The base class only records the zone; isAutoLogin is not read here.
     */
    public void loginQuadaNia(String zoneId, String zoneName, boolean isAutoLogin) {
        getUserInfo().set(ZTConsts.User.ZONEID, zoneId);
        getUserInfo().set(ZTConsts.User.ZONENAME, zoneName);
    }

    public void setZoneId(String zoneId) {
        getUserInfo().set(ZTConsts.User.ZONEID, zoneId);
    }

    /**
     * Records the chosen role, and overwrites any zone stored by loginQuadaNia.
     */
    public void loginOkQuadaNia(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        getUserInfo().set(ZTConsts.User.CHARID, roleId);
        getUserInfo().set(ZTConsts.User.CHARNAME, roleName);
        getUserInfo().set(ZTConsts.User.CHARLEVEL, roleLevel);
        getUserInfo().set(ZTConsts.User.ZONEID, zoneId);
        getUserInfo().set(ZTConsts.User.ZONENAME, zoneName);
    }

    /**
     * Login state is just whether ACCID is present in user info.
     */
    public boolean isLogined() {
        return getUserInfo().get(ZTConsts.User.ACCID) != null;
    }

    public void switchAccountQuadaNia() {
    }

    /**
     * Returns true only when an order request was sent. The result arrives later through
     * postPayQuadaNia on success, or a QUADANIA_PAY message on failure. The login check must come
     * before isPaying, because isPaying also sets the busy flag.
     */
    public final synchronized boolean payQuadaNia(ZTPayInfo payInfo) {
        boolean sent = false;
        if (!isLogined()) {
            Toast.makeText(this.mActivity, "请先登录", Toast.LENGTH_SHORT).show();
        } else if (isPaying()) {
            Toast.makeText(this.mActivity, "上一次付费请求还没完成", Toast.LENGTH_SHORT).show();
        } else {
            // Stored statically so that the subclass can read it through getPayInfo in
            // postPayQuadaNia, and so that the callback can add the order id and time.
            mInstancePayInfo = payInfo;
            RequestParams params = new RequestParams();
            params.put("product_id", payInfo.getProductId());
            params.put("channel", String.valueOf(getPlatform()));
            params.put("zone_id", mInstanceUserInfo.get(ZTConsts.User.ZONEID));
            params.put("uid", mInstanceUserInfo.get(ZTConsts.User.ACCID));
            // The account comes from the shared preference "account", not from user info.
            params.put(ZTConsts.User.ACCOUNT, ZTSharedPrefs.getString(this.mActivity, "account"));
            // Amount is in hundredths; for example 600 becomes 600 / 100.0f = 6.0, sent as "6.0".
            params.put("amount", String.valueOf(mInstancePayInfo.getAmount() / 100.0f));
            params.put("game_id", mInstanceUserInfo.get(ZTConsts.User.GAMEID));
            params.put("extra", mInstancePayInfo.getExtra());
            AsyncHttpClient client = new AsyncHttpClient();
            Log.e("GIANT", getUserInfo().get(ZTConsts.Config.GEN_ORDER_URL) + "?" + params.toString());
            client.get(getUserInfo().get(ZTConsts.Config.GEN_ORDER_URL), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    Log.e("GIANT", response);
                    // Cleared before parsing, so a new payment may start while this response is
                    // still being handled.
                    IZTLibBase.this.clearPaying();
                    try {
                        JSONObject json_obj = new JSONObject(response);
                        // getString throws when order_id or time is missing, and that path ends in
                        // failure().
                        String order_id = json_obj.getString("order_id");
                        String time = json_obj.getString("time");
                        // When extra holds a signature, both the signature and extra's "order" are
                        // copied into user info. A signature without "order" throws, and the whole
                        // response is treated as a failure.
                        if (!json_obj.isNull("extra") && !json_obj.getJSONObject("extra").isNull("signature")) {
                            String signature = json_obj.getJSONObject("extra").getString("signature");
                            String vivoOrderID = json_obj.getJSONObject("extra").getString("order");
                            IZTLibBase.getUserInfo().set("vivo_signature", signature);
                            IZTLibBase.getUserInfo().set("vivo_orderid", vivoOrderID);
                        }
                        // An empty order id is reported as a failure.
                        if (order_id != null && order_id.length() != 0) {
                            IZTLibBase.mInstancePayInfo.setOrderId(order_id);
                            IZTLibBase.mInstancePayInfo.setTime(time);
                            // Posted so that postPayQuadaNia runs on the main thread.
                            IZTLibBase.this.libBaseHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    IZTLibBase.this.postPayQuadaNia();
                                }
                            });
                            // Returning here keeps a successful order from also reporting failure.
                            return;
                        }
                        failure();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failure();
                    }
                }

                @Override
                public void onFailure(Throwable e, String content) {
                    // Covers network and HTTP errors; the flag is cleared so that a retry is
                    // accepted.
                    IZTLibBase.this.clearPaying();
                    failure();
                }

                // Reports the order failure to the listener as a QUADANIA_PAY message.
                private void failure() {
                    ZTMessage msg = new ZTMessage();
                    // Failure is marked by the "code" field in the payload; errcode is not set
                    // here.
                    msg.put("code", "1");
                    msg.put("errmsg", "获取订单号失败");
                    IZTLibBase.this.sendMessage(ZTConsts.QUADANIA_PAY, msg);
                }
            });
            // True only means the request was queued; the order outcome arrives later.
            sent = true;
        }
        return sent;
    }

    public void realNameRegisterQuadaNia() {
    }

    public void antiAddictionQueryQuadaNia() {
    }

    public void toolBarQuadaNia() {
    }

    public void hideToolBar() {
    }

    public void enterCenterQuadaNia() {
    }

    public void onPauseQuadaNia() {
    }

    public void onStopQuadaNia() {
    }

    public void onResumeQuadaNia() {
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Sends QUADANIA_QUIT with errcode 0 and does nothing else.
     */
    public void quitQuadaNia() {
        // The quit message passes through the handler, so the listener gets it later on the main
        // thread.
        ZTMessage msg = new ZTMessage();
        msg.errcode = 0;
        msg.put("errmsg", "退出游戏");
        sendMessage(ZTConsts.QUADANIA_QUIT, msg);
    }

    public void enableDebugMode() {
    }

    /**
     * Always replaces user info with a fresh object filled from the config file; if the file is
     * missing, the trace is printed and user info stays empty. The adapter is built only once, and
     * later calls just rebind its activities. Returns false when the class can't be found, lacks a
     * no-arg constructor, or is not an IZTLibBase.
     */
    public static synchronized boolean newInstance(Activity ac) {
        newUserInfoInstance();
        try (InputStream inputStream = ac.getAssets().open("ztsdk_config.properties")) {
            Properties pro = new Properties();
            pro.load(inputStream);
            mInstanceUserInfo.putAll(pro);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The channel SDK implementation is named in the config file
        if (mInstanceLib == null) {
            try {
                Constructor<?> constructor = Class.forName(mInstanceUserInfo.get(ZTConsts.Config.SDK_CLASS)).getDeclaredConstructor();
                // setAccessible lets a non-public no-arg constructor be used.
                constructor.setAccessible(true);
                Object o = constructor.newInstance();
                if (o instanceof IZTLibBase) {
                    mInstanceLib = (IZTLibBase) o;
                }
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (mInstanceLib != null) {
            mInstanceLib.mActivity = ac;
            mInstanceLib.mGameActivity = ac;
        }
        return mInstanceLib != null;
    }

    private static void newUserInfoInstance() {
        try {
            // Uses the same reflection path as the adapter, so ZTUserInfo may have a private
            // constructor. If it fails, the previous store stays in place.
            Constructor<?> constructor = ZTUserInfo.class.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object o = constructor.newInstance();
            if (o instanceof ZTUserInfo) {
                mInstanceUserInfo = (ZTUserInfo) o;
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * After this, getInstance and getUserInfo return null until newInstance runs again, and that
     * call builds a new adapter.
     */
    public static synchronized void delInstance() {
        mInstanceLib = null;
        mInstanceUserInfo = null;
        mInstancePayInfo = null;
    }

    public static IZTLibBase getInstance() {
        return mInstanceLib;
    }

    public static ZTUserInfo getUserInfo() {
        return mInstanceUserInfo;
    }

    protected static ZTPayInfo getPayInfo() {
        return mInstancePayInfo;
    }

    /**
     * Changes the context used for toasts and preferences; mGameActivity keeps the activity from
     * newInstance.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
        this.mLoginActivity = activity;
    }

    public final Context getContext() {
        return this.mActivity;
    }

    public final String getAppName() {
        return this.mAppName;
    }

    protected final void sendMessage(int what, ZTMessage data) {
        // obtainMessage takes a Message from the shared pool instead of allocating a new one.
        Message msg = this.libBaseHandler.obtainMessage();
        msg.what = what;
        msg.obj = data;
        this.libBaseHandler.sendMessage(msg);
    }

    // Returns the previous state and marks a payment as in progress
    private synchronized boolean isPaying() {
        // Test-and-set under the lock: the first caller sees false, and callers after it see true
        // until clearPaying.
        boolean wasPaying = this.paying;
        this.paying = true;
        return wasPaying;
    }

    /**
     * Called from both HTTP callbacks so the next payQuadaNia is accepted.
     */
    private synchronized void clearPaying() {
        this.paying = false;
    }
}
