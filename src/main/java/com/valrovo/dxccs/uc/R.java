package com.valrovo.dxccs.uc;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int channelsplash = 2130837504;
        public static final int icon = 2130837505;
        public static final int splash = 2130837506;
    }

    public static final class layout {
        public static final int channelsplash = 2130903040;
        public static final int splash = 2130903041;
    }

    public static final class string {
        public static final int app_name = 2130968576;
    }
}
