package com.ixvotec.sharebase;

public final class R {
    public static final class string {
        public static final int auth_fail = 2131099710;
        public static final int cancel_auth = 2131099727;
        public static final int checked_not_login = 2131099733;
        public static final int data_error = 2131099745;
        public static final int denied_permission = 2131099747;
        public static final int network_error = 2131099833;
        public static final int parse_json_error = 2131099860;
        public static final int please_login = 2131099862;

        public static final int app_name = 2131099663;

    }
}
