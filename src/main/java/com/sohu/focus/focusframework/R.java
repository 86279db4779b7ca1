package com.sohu.focus.focusframework;

public final class R {
    public static final class drawable {
        public static final int lib_progressbar=0x7f020066;
        public static final int lib_shape_blue=0x7f020067;
        public static final int lib_shape_gray=0x7f020068;
        public static final int lib_shape_while=0x7f020069;
    }
    public static final class layout {
        public static final int upgrade_dialog=0x7f030055;
    }
    public static final class id {
        public static final int up_titles=0x7f0a0110;
        public static final int lib_pb=0x7f0a0111;
        public static final int upgrade_content=0x7f0a0112;
        public static final int upgrade_ok=0x7f0a0113;
        public static final int upgrade_cancel=0x7f0a0114;
    }
    public static final class color {
        public static final int transparent=0x7f080000;
        public static final int white=0x7f080001;
        public static final int blue=0x7f080002;
        public static final int gray=0x7f080003;
        public static final int bg_line=0x7f080004;
        public static final int text_comm=0x7f080005;
        public static final int black=0x7f080006;
        public static final int fxb_text_gray=0x7f080007;
        public static final int fxb_line_gray=0x7f080008;
        public static final int fxb_text_back=0x7f080009;
        public static final int fxb_text_red=0x7f08000a;
        public static final int fxb_text_red_light=0x7f08000b;
        public static final int fxb_blue=0x7f08000c;
        public static final int fxb_white=0x7f08000d;
        public static final int fxb_bg_gray_light=0x7f08000e;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int uprade_tips=0x7f060003;
        public static final int uprade_ok=0x7f060004;
        public static final int uprade_cancel=0x7f060005;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int ProgressBar_Mini=0x7f070002;
    }
}
