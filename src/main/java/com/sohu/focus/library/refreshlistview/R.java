package com.sohu.focus.library.refreshlistview;

public final class R {
    public static final class drawable {
        public static final int default_ptr_focus=0x7f020057;
        public static final int focus_logo=0x7f02005b;
        public static final int ic_launcher=0x7f020065;
    }
    public static final class id {
        public static final int centerview=0x7f0a0063;
        public static final int circle=0x7f0a0067;
        public static final int imageview=0x7f0a0065;
        public static final int listview=0x7f0a0001;
        public static final int logo=0x7f0a0066;
        public static final int progressBar=0x7f0a0020;
        public static final int progressBar1=0x7f0a005c;
        public static final int pull_to_refresh_image=0x7f0a00e4;
        public static final int pull_to_refresh_progress=0x7f0a00e3;
        public static final int pull_to_refresh_text=0x7f0a00e2;
        public static final int textView1=0x7f0a0062;
        public static final int textView2=0x7f0a0064;
        public static final int textview=0x7f0a005d;
        public static final int textviewq=0x7f0a0084;
        public static final int tv_content=0x7f0a0007;
    }
    public static final class string {
        public static final int action_settings=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int hello_world=0x7f060002;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int chat_head_height=0x7f050002;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int chatheadview=0x7f030009;
        public static final int footer=0x7f030018;
        public static final int header=0x7f03001a;
        public static final int header_img_top=0x7f03001b;
        public static final int headview=0x7f03001c;
        public static final int item=0x7f030024;
        public static final int pull_to_refresh_header=0x7f030044;
    }
}
