/*
 * Reads and writes string pairs in one private preferences file named by NAME, which every caller
 * of both methods shares.
 */
package com.quadania.mobileappsdk.common;

import android.content.Context;

public final class ZTSharedPrefs {
    private static final String NAME = "ztsdk";

    private ZTSharedPrefs() {
    }

    /**
     * Returns "" when the key was never stored.
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putPair(Context context, String key, String value) {
        // commit writes synchronously, so a getString straight after sees the value. Its boolean
        // result is dropped.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
