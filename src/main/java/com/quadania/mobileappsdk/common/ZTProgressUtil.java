/*
 * Shows a platform ProgressDialog with the given title and message, and returns it so the caller
 * can dismiss it.
 */
package com.quadania.mobileappsdk.common;

import android.app.ProgressDialog;
import android.content.Context;

public final class ZTProgressUtil {
    private ZTProgressUtil() {
    }

    public static ProgressDialog show(Context context, String title, String message) {
        return ProgressDialog.show(context, title, message);
    }
}
