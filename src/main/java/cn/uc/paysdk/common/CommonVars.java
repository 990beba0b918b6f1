/*
 * Process-wide static settings for the SDK: fixed constants, device and SIM details, and values
 * handed in by the game. initVars is the entry point. It stores the Context and reads device
 * details through the utility classes. It then lets stored user data replace the log server
 * address, and copies the game's Bundle keys into the static fields. Every field is a plain
 * mutable static with no synchronization, so reads before initVars see the declared defaults and
 * each later call overwrites them.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.common.utils.PhoneNumberUtil;
import cn.uc.paysdk.common.utils.SIMCardInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

public class CommonVars {

	public static final String SDK_SHELL_VERSION = "6.0.5.2" + "-SNAPSHOT";

	public static final int GUI_STYLE_0 = 0;
	public static final int GUI_STYLE_1 = 1;
	public static final int MODE_SINGLE_INTEGRATION = 0;
	public static final int MODE_MUTIL_INTEGRATION = 1;
	public static final String BIZ_PP = "PP";
	public static final String BIZ_AP = "AP";
	public static final String BIZ_DAS = "DAS";
	public static final String BIZ_DAO = "DAO";
	public static final String BIZ_FT = "FT";
	public static final String BIZ_JY = "JY";
	public static final String PACKAGE_NAME_PREFIX = "cn.uc.paysdk";


	/**
	 * With release false, initVars always consults the stored "logServer" override.
	 */
	public static final boolean release = false;

	public static String InstallList = "";


	public static String SDK_VERSION = SDK_SHELL_VERSION;
	public static String GAME_SDK_VER = "";
	/**
	 * Defaults to BIZ_JY until initVars assigns the Bundle's biz_id, which becomes null when that
	 * key is absent.
	 */
	public static String GAME_BIZ_ID = BIZ_JY;
	public static boolean debugMode = false;
	public static Context context = null;
	//当前手机环境信息
	public static String EQUIPMENT_OS_NAME = "Android";

	public static String PHONE_NUMBER = "";
	public static String PHONE_IMSI = "";
	public static String EQUIPMENT_IMEI = "";
	public static String EQUIPMENT_MAC;
	public static String SIM_OPERATOR;
	public static String SIM_ICCID="";
	public static String EQUIPMENT_MODEL;
	public static String EQUIPMENT_OS;
	public static String NETWORK_TYPE;

	public static String CHANNEL_ID = "";
	public static String GAME_ID = "";
	public static String USER_ID = "";
	public static String UCID = "";
	public static String UTDID = "";
	public static String GAME_SDK_CI = "";
	public static int INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
	public static String LOG_SERVER ="https://paycenter-log.9game.cn/psdk/logv3.htm";

	public static boolean isPopPay(){
		return true;
	}

	/**
	 * Must run before preparePublicVars4Permission, because that method reads the static context
	 * set on the first line here.
	 */
	private static void initEquipment(Context mContext) {
		context = mContext;
		SIM_OPERATOR = PhoneInfoUtil.getOperator(context);
		EQUIPMENT_MAC = DeviceInfoUtil.getMACAddress(context);
		EQUIPMENT_MODEL = DeviceInfoUtil.getPhoneStyle(context);
		EQUIPMENT_OS = SystemInfoUtil.getSysVersion(context);
		NETWORK_TYPE = APNUtil.getApnName(context);
		preparePublicVars4Permission();
	}

	/**
	 * 获取手机信息需要权限，6.0以上需要获取READ_PHONE_STATE权限，需操作前要判断是否获得了这个权限
	 */
	public static void preparePublicVars4Permission(){
		// Reads through the static context, so initEquipment (via initVars) must have run first;
		// it can be called again later to refresh these four identifiers.
		EQUIPMENT_IMEI = DeviceInfoUtil.getIMEICode(context);
		PHONE_IMSI = DeviceInfoUtil.getIMSICode(context);
		SIM_ICCID = SIMCardInfoUtil.getSN(context);
		PHONE_NUMBER = PhoneNumberUtil.removePhoneCountryPrefxi(SIMCardInfoUtil.getNativePhoneNumber(context));
	}

	/**
	 * 初始化公用变量
	 * @param mContext
	 */
	public static SDKError initVars(Context mContext, Bundle bundle) {
		SDKError iRet = null;
		initEquipment(mContext);
		//LOG服务器地址设置，方便抓包及测试时使用，release状态下如测试包不允许设置
		if (!release) {
			// A non-empty stored value replaces the default address; an empty or missing one keeps
			// it.
			String logServer = SharePreferenceCustom.getUserdata(mContext, "logServer");
			if (!TextUtils.isEmpty(logServer)) {
				LOG_SERVER = logServer;
			}
		}
		// 游戏接入地提供
		debugMode = bundle.getBoolean("debug_mode", false);
		// Bundle.getString returns null for absent keys, so these fields can end up null even
		// though most are declared with empty-string defaults.
		GAME_SDK_VER = bundle.getString("game_sdk_ver");
		CHANNEL_ID = bundle.getString("channel_id");
		String mode = bundle.getString("integration_mode");
		// Example: "1" gives 1 and "7" gives 7, since the parsed number is not checked against the
		// two mode constants; "x" or an empty value gives MODE_SINGLE_INTEGRATION.
		if (!TextUtils.isEmpty(mode)) {
			try {
				INTEGRATION_MODE = Integer.parseInt(mode);
			} catch (NumberFormatException e) {
				INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
			}
		} else {
			INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
		}
		USER_ID = bundle.getString("user_id");
		UCID = bundle.getString("ucid");
		UTDID = bundle.getString("utdid");
		GAME_BIZ_ID = bundle.getString("biz_id");

		return iRet;
	}
	/**
	 * 判断bundle是否以登录SDK为启动类
	 * @param bundle 不能为null的对象
	 * @return 是否以登录SDK为启动类
	 */
	public static boolean isLoginSDKInit(Bundle bundle) {
		String ucid = bundle.getString("ucid");
		String bizId =bundle.getString("biz_id");
		// Calling equals on the constant makes a missing biz_id give false rather than fail;
		// biz_id "JY" with ucid "" gives false, and with a non-empty ucid gives true.
		return BIZ_JY.equals(bizId) && !TextUtils.isEmpty(ucid);
	}
}
