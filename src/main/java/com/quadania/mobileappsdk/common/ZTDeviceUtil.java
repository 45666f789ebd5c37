/*
 * Fills the shared ZTDeviceInfo singleton in place from system services and the package manager,
 * so its getters hold values only after this has run once with a live activity. A later call
 * overwrites the fields it reaches.
 */
package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class ZTDeviceUtil {
    private ZTDeviceUtil() {
    }

    /**
     * Reads model, device id, Wi-Fi IP and MAC and the app's versionName into ZTDeviceInfo.
     */
    public static void initDeviceInfo(Activity activity) {
        ZTDeviceInfo info = ZTDeviceInfo.getInstance();
        info.deviceModel = Build.MODEL;
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        info.deviceId = tm.getDeviceId();
        WifiInfo wifi = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        int ip = wifi.getIpAddress();
        info.appIp = (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
        info.appMac = wifi.getMacAddress();
        try {
            info.appVersionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
