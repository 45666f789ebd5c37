package com.valrovo.dxccs.uc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
