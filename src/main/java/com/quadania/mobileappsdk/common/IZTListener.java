package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * The game's listener: what is a ZTConsts.QUADANIA_* code, json the message's content.
 */
public interface IZTListener {
    void onFinished(int what, int errcode, JSONObject json);
}
