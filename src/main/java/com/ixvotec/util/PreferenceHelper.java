/*
 * Stores and reads app settings as named string and primitive values, sending every get and set
 * through one ValueStore held in a static field. The class declares the shared key strings. init
 * installs the application context and the store, and the typed setters and getters then forward
 * each call with the caller's key. init must run before any setter or getter. Only the
 * one-argument getString checks for a missing store; it returns an empty string instead.
 */
package com.ixvotec.util;

import android.content.Context;

public class PreferenceHelper {
	
	/**
	 * Key names for the setters and getters below. The store finds a value by this exact string,
	 * so changing a key's text leaves values saved under the old text unreachable through the
	 * constant.
	 */
	public final static String KEY_SHARE_BG_FILE_MD5 = "key_share_bg_file_md5";
	public final static String KEY_SHARE_BG_FILE_URL = "key_share_bg_file_url";
	public final static String KEY_SHARE_H5_URL = "key_share_h5_url";
	public final static String KEY_SHARE_PREVIEW_IMAGE_URL = "key_share_preview_image_url";
	public final static String KEY_SHARE_BANNNER_URL = "key_share_bannner_url";
	public final static String KEY_SHARE_AUDIO_URL = "key_share_audio_url";
	public final static String KEY_FIRST_SHARE = "key_is_first_shared";
	public final static String KEY_NEED_REPORT_CHANNEL = "key_n_r_channel";
	public final static String KEY_HAS_REPORT_CHANNEL = "k_h_r_channel";
	public final static String KEY_IS_FIRST_PLAY = "key_first_play";
	public final static String KEY_CHANNEL_ID = "key_channel_id";
	public final static String KEY_APP_CHILD_CHANNEL_ID = "key_app_child_channel_id";
	public final static String KEY_GCM_TOKEN = "key_gcm_token";
	public final static String KEY_LOAD_OVER_IMAGE = "key_load_over_image";
	public final static String KEY_SCREEN_SHOT_URL = "key_screenshot_url";
	public final static String KEY_TOP_CHARTS_URL = "key_top_charts_url";
	public final static String KEY_SINGLES_RANKING_URL = "key_singles_ranking_url";
	public final static String KEY_LOGIN_PLATFORM = "key_login_platform";
	public final static String KEY_TENCENT_URL_LOGIN_PLATFORM = "key_tencent_url_login_platform";
	public final static String KEY_NOTIFICATION_SHOW_VERSION = "key_notification_show_version";
	public final static String KEY_H5_LOGIN = "key_h5_login";
	public final static String KEY_H5_LOGIN_TOKEN = "key_h5_login_token";
	public final static String KEY_SCREEN_DISPLAY = "key_screen_display_size";
	public final static String KEY_LOGIN_PLATFORM_FOR_CN = "key_login_platform_for_cn";
	public final static String KEY_LOGIN_SELECT_ACCOUNT = "key_login_select_account";
	public final static String KEY_APPSFLYER_UID = "appsflyer_uid";
	public final static String KEY_SHOULD_GET_SPRING_RED_PACKET = "key_should_get_spring_red_packet";
	public final static String KEY_OFFERWALL_AD_CLOUD = "key_result_ads";
	public final static String KEY_ADMOB_AD_CLOUD = "key_admob_ad";

	
	public final static String KEY_AD_START_COUNT_CLOUD = "key_ad_start_count";
	
	public final static String KEY_DAY_PHONE_MESSAGE_COUT = "key_day_phone_message_count";
	public final static String KEY_AD_ALL_CLOUD = "key_ad_all";
	public final static String KEY_UNITYADS_FORCE_CACHE_NUM = "key_unityads_force_cache_num";
	public final static String KEY_ANDROID_SDK_LATER_LOAD = "key_android_sdk_later_load";
	public final static String KEY_ANDROID_SDK_LATER_LOAD_CN = "key_android_sdk_later_load_cn";
	public final static String KEY_GAMEPROBLEM_LASTSHOWTIME = "key_gameproblem_lastshowtime";// gameproblem 最后一次显示系统时间
	public final static String KEY_GAMEPROBLEM_ISRESUME = "key_gameproblem_isresume";// game_problem场景切换到后台时是否resume
	public final static String KEY_GAMEPROBLEM_ADSHOWED = "key_gameproblem_adshowed";// gameproblem 本次启动是否已经显示广告
	public final static String KEY_OPEN_WECHAT_PUBLIC = "key_open_wechat_public";
	public final static String KEY_AD_NEW_CN = "key_ad_new_cn";

	public final static String KEY_GAMEPROBLEM_MESS_RECOMMEND = "key_gameproblem_mess_recommend";
	public final static String KEY_MSG_BOX_ENABLE = "key_msg_box_enable";
	public final static String KEY_DIAMOND_STORE_LAST_SELL_PKID = "key_diamond_store_last_sell_pkid";
	public final static String KEY_DIAMOND_STORE_LAST_SELL_DIAMOND_TOTAL = "key_diamond_store_last_sell_diamond_total";
	public final static String KEY_DIAMOND_STORE_LAST_SELL_DIAMOND_HAD_GAVE = "key_diamond_store_last_sell_diamond_had_gave";
	public final static String KEY_DIAMOND_STORE_SUPPLY_DIAMOND_NUM = "key_diamond_store_supply_diamond_num";
	public final static String KEY_DIAMOND_STORE_LAST_SYNC_SUCC = "key_diamond_store_last_sync_succ";

	public  final static String KEY_GAID = "key_gaid";
	
	/** 上次上报cloudconfig配置的时间 */
	public final static String LAST_REPORT_CLOUD_CONFIG_VER_TIME= "last_report_cloud_config_ver_time";
	
	/** 上一次记录从后台服务拉取cloudConfig的时间 */
	public final static String KEY_LAST_PULL_CLOUD_CFG_TIME_AT_SERVICE = "last_pull_cloud_cfg_time_at_service";
	/** 当前选择的语言version */
	public final static String KEY_LANGUAGE_SELECTED = "key_language_selected";
	/**当前选择的国家*/
	public final static String KEY_COUNTRY_SELECTED = "key_country_selected";
	/** 用于标识哪个账号登录的 */
	public final static String KEY_SELECT_ACCOUNT_PLATFORM = "key_select_account_platform";
    /** 是否开启支付 */
    public final static String KEY_PAY_OPEN = "key_pay_open";
    
    /**
     * Backend for every read and write. It stays null until init, so init must come before the
     * setters and before all getters except getString(name).
     */
    private static ValueStore storage;
    /**
     * Holds the application context rather than the context passed in, so a short-lived Activity
     * given to init is not the object kept here.
     */
    private static Context appContext;

    /**
     * Call once before any access. A later call replaces both the context and the store, and
     * values already written stay only in the store that was active then.
     */
    public static void init(Context context, ValueStore impl) {
        appContext = context.getApplicationContext();
        storage = impl;
    }

    /**
     * Returns a fixed name that does not depend on init or on the store.
     */
    public static String getPreferencesName() {
        return "com.white.tap2.report_service_name";
    }
	
	/**
	 * Forwards writes unchanged. Whether a write persists at once or later depends on the
	 * ValueStore implementation.
	 */
	public static void setString(String name, String value) {
        storage.setStringValue(name, value);
    }

	public static void setBoolean(String name, boolean value) {
        storage.setBooleanValue(name, value);
    }

	public static void setInt(String name, int value) {
        storage.setIntValue(name, value);
    }

    public static void setFloat(String name, float value) {
        storage.setFloatValue(name, value);
    }

	public static void setLong(String name, long value) {
        storage.setLongValue(name, value);
    }

	/**
	 * Returns "" both when the key is absent and when init has not run, so callers cannot tell
	 * those two cases apart.
	 */
	public static String getString(String name) {
        String nullString = "";
        if (storage == null) {
            return nullString;
        }
        return storage.getStringValue(name, nullString);
    }
	
	/**
	 * Unlike the one-argument form, this overload has no missing-store check and needs init first.
	 * The caller's default is returned for an absent key.
	 */
	public static String getString(String name, String defalutValue) {
        return storage.getStringValue(name, defalutValue);
    }

	/**
	 * Defaults to 0, so a stored 0 and a missing key read the same. The two-argument form with a
	 * value like -1 tells them apart.
	 */
	public static int getInt(String name) {
        return storage.getIntValue(name, 0);
    }

    public static int getInt(String name, int defaultInt) {
        return storage.getIntValue(name, defaultInt);
    }

	/**
	 * A missing key reads as 0.0f.
	 */
	public static float getFloat(String name) {
        return storage.getFloatValue(name, 0.0f);
    }

    public static float getFloat(String name, float defaultFloat) {
        return storage.getFloatValue(name, defaultFloat);
    }

	/**
	 * A missing key reads as false, so a flag that should default on needs the two-argument form,
	 * e.g. getBoolean(KEY_MSG_BOX_ENABLE, true).
	 */
	public static boolean getBoolean(String name) {
        return storage.getBooleanValue(name, false);
    }

    public static boolean getBoolean(String name, boolean defaultBoolean) {
        return storage.getBooleanValue(name, defaultBoolean);
    }

	/**
	 * A missing key reads as 0L, so a time that was never recorded looks like zero, not like an
	 * unset value.
	 */
	public static long getLong(String name) {
        return storage.getLongValue(name, 0L);
    }

    /**
     * Passes the caller's default to the store for an absent key.
     */
    public static long getLong(String name, long defaultValue) {
        return storage.getLongValue(name, defaultValue);
    }

}
