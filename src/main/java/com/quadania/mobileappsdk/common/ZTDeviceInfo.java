/*
 * Holds one process-wide set of device details. ZTDeviceUtil writes the package-private fields
 * directly from the same package, and each getter returns null until that has run.
 */
package com.quadania.mobileappsdk.common;

/**
 * The device's details, filled by ZTDeviceUtil.initDeviceInfo.
 */
public class ZTDeviceInfo {
    /**
     * The private constructor leaves getInstance as the only way to reach this object.
     */
    private static final ZTDeviceInfo instance = new ZTDeviceInfo();
    String deviceModel;
    String deviceId;
    String appIp;
    String appMac;
    String appVersionName;

    private ZTDeviceInfo() {
    }

    public static ZTDeviceInfo getInstance() {
        return instance;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppIp() {
        return appIp;
    }

    public String getAppMac() {
        return appMac;
    }

    public String getAppVersionName() {
        return appVersionName;
    }
}
