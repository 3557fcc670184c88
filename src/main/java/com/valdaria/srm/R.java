package com.valdaria.srm;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 0x7f020000;
        public static final int ic_maps_indicator_current_position = 0x7f020001;
        public static final int ic_maps_indicator_current_position_anim1 = 0x7f020002;
        public static final int ic_maps_indicator_current_position_anim2 = 0x7f020003;
        public static final int ic_maps_indicator_current_position_anim3 = 0x7f020004;
        public static final int ic_menu_camera = 0x7f020005;
        public static final int ic_menu_refresh = 0x7f020006;
        public static final int icon = 0x7f020007;
        public static final int webviewbar = 0x7f020008;
    }
    public static final class id {
        public static final int Button01 = 0x7f060000;
        public static final int Button03 = 0x7f060001;
        public static final int Button04 = 0x7f060002;
        public static final int Button05 = 0x7f060003;
        public static final int FrameLayout01 = 0x7f060007;
        public static final int OK = 0x7f060006;
        public static final int close = 0x7f060008;
        public static final int nickname = 0x7f060005;
        public static final int profile = 0x7f060004;
        public static final int webview = 0x7f060009;
    }
    public static final class layout {
        public static final int main = 0x7f030000;
        public static final int simple_list = 0x7f030001;
        public static final int simple_list_item = 0x7f030002;
        public static final int stage1 = 0x7f030003;
        public static final int webview = 0x7f030004;
    }
    public static final class raw {
        public static final int corona_map_view = 0x7f040000;
    }
    public static final class string {
        public static final int app_name = 0x7f050001;
        public static final int close = 0x7f050005;
        public static final int hello = 0x7f050000;
        public static final int payment = 0x7f050004;
        public static final int payment_desc = 0x7f050003;
        public static final int tstore = 0x7f050002;
    }
    public static final class attr {
    }
}
