package com.quarivik.ads;

public final class R {
    public static final class animator {
        public static final int bounce_animation = 2131099648;
        public static final int empty_animation = 2131099649;
    }
    public static final class color {
        public static final int bg_btn_download_pressed = 2131820651;
        public static final int bg_btn_download_unpressed = 2131820652;
        public static final int bg_btn_next_prev_pressed = 2131820653;
        public static final int bg_btn_next_prev_unpressed = 2131820654;
        public static final int bg_interst_ad = 2131820655;
        public static final int txt_body = 2131820736;
        public static final int txt_title = 2131820737;
    }
    public static final class drawable {
        public static final int btn_down_selector = 2130837781;
        public static final int btn_exit = 2130837782;
        public static final int btn_nav_selector = 2130837783;
        public static final int btn_nextad = 2130837784;
        public static final int btn_playgoogle = 2130837785;
        public static final int btn_prevad = 2130837786;
        public static final int ic_btn_download_play = 2130837805;
        public static final int ic_launcher = 2130837806;
        public static final int no_image = 2130837815;
    }
    public static final class dimen {
        public static final int btn_exit = 2131492884;
        public static final int btns_height = 2131492886;
        public static final int general_margin = 2131492902;
        public static final int ic_play_margin_Right = 2131492903;
        public static final int txt_btn_download = 2131492927;
        public static final int txt_description = 2131492928;
        public static final int txt_title = 2131492929;
    }
    public static final class id {
        public static final int NextAd = 2131886241;
        public static final int PrevAd = 2131886240;
        public static final int adPager = 2131886237;
        public static final int ad_banner = 2131886251;
        public static final int ad_discription = 2131886250;
        public static final int ad_title = 2131886249;
        public static final int btn_Download = 2131886239;
        public static final int btn_exit = 2131886238;
    }
    public static final class layout {
        public static final int activity_interstad = 2130968604;
        public static final int ad_view = 2130968608;
    }
    public static final class string {
        public static final int BannerDescription = 2131362047;
        public static final int app_name = 2131362058;
        public static final int btn_download_now = 2131362071;
        public static final int default_adurl = 2131362085;
    }
    public static final class style {
        public static final int DialogWindowTitle = 2131624294;
        public static final int dialog_btn = 2131624475;
        public static final int dialog_tran = 2131624476;
        public static final int dialog_untran = 2131624477;
    }
}
