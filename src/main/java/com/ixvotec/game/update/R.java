package com.ixvotec.game.update;

public final class R {
    public static final class color {
        public static final int blackbg = 2131230728;
        public static final int bluetitleby = 2131230729;
        public static final int text_color_33 = 2131230799;
        public static final int text_color_66 = 2131230800;
        public static final int tv375c74 = 2131230865;
        public static final int tv395d73 = 2131230866;
        public static final int white = 2131230867;
        public static final int whitebg = 2131230868;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165190;
        public static final int activity_vertical_margin = 2131165191;
    }
    public static final class drawable {
        public static final int bluebutton = 2130837516;
        public static final int closebutton = 2130837542;
        public static final int dialog = 2130837590;
        public static final int dialog_glow = 2130837592;
        public static final int loading_progressblue = 2130837630;
        public static final int loading_progressgray = 2130837631;
        public static final int progressbg = 2130837729;
        public static final int update_logo = 2130837824;
    }
    public static final class id {
        public static final int dialog_cancel = 2131492983;
        public static final int dialog_continue_update = 2131492984;
        public static final int dialog_whiltetileupdate_btnupdate = 2131492981;
        public static final int dialog_whiltetileupdate_content = 2131492977;
        public static final int dialog_whiltetileupdate_content_tvdesc = 2131492979;
        public static final int dialog_whiltetileupdate_content_tvtitle = 2131492978;
        public static final int dialog_whiltetileupdate_imclose = 2131492976;
        public static final int dialog_whiltetileupdate_progressbar = 2131492987;
        public static final int dialog_whiltetileupdate_progresslayout = 2131492985;
        public static final int dialog_whiltetileupdate_progresslayout_tvloadadvance = 2131492990;
        public static final int dialog_whiltetileupdate_progresslayout_tvloading = 2131492989;
        public static final int dialog_whiltetileupdate_tvloadpercent = 2131492986;
        public static final int dialog_whiltetileupdate_tvtitle = 2131492975;
        public static final int img_notify_icon = 2131493025;
        public static final int lay_continue = 2131492982;
        public static final int relativecoordinate = 2131492988;
        public static final int tv_continue_notice = 2131492980;
        public static final int tv_notify_desc = 2131493027;
        public static final int tv_notify_title = 2131493026;
    }
    public static final class layout {
        public static final int dialog_whiltetile_update = 2130903077;
        public static final int layout_notification = 2130903085;
    }
    public static final class string {
        public static final int app_name = 2131099663;
        public static final int action_settings = 2131099701;
        public static final int check_newversion = 2131099732;
        public static final int downloadresource = 2131099771;
        public static final int error_no_sd = 2131099778;
        public static final int has_new_version = 2131099796;
        public static final int hello_world = 2131099797;
        public static final int install_now = 2131099802;
        public static final int just_wifi = 2131099805;
        public static final int net_error = 2131099827;
        public static final int newfeatures = 2131099834;
        public static final int no = 2131099837;
        public static final int percent0 = 2131099861;
        public static final int progressadvance = 2131099863;
        public static final int update_net_error = 2131099930;
        public static final int update_no_network = 2131099931;
        public static final int updatenow = 2131099933;
        public static final int wifi_notice = 2131099964;
        public static final int cancel_update = 2131099728;
        public static final int continue_update = 2131099737;
    }
    public static final class style {
        public static final int MyProgressBarHorizon = 2131361814;
        public static final int dialog = 2131361824;
        public static final int dialog_full_screen = 2131361826;
        public static final int updatedialog = 2131361835;
    }
}
