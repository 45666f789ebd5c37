/*
 * Keeps string settings in one map, so config entries loaded through putAll and values set later
 * share one key space, and a later write replaces an earlier one.
 */
package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The config entries and the user's details, by key. Built by IZTLibBase.newInstance.
 */
public class ZTUserInfo {
    private final Map<String, String> values = new HashMap<String, String>();

    private ZTUserInfo() {
    }

    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void putAll(Properties properties) {
        // stringPropertyNames also yields keys that come only from the Properties defaults.
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
    }
}
