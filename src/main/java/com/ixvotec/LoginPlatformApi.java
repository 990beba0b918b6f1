package com.ixvotec;

import com.ixvotec.sharebase.SocialPlatform;

import java.util.HashMap;

/**
 * A sign-in platform of the game, with the signed-in user's picture.
 */
public interface LoginPlatformApi extends SocialPlatform {

	String getUserPictureById(String id);

	interface QQLoginPlatform extends LoginPlatformApi {
		/** openid and openkey of the signed-in QQ user, or null. */
		HashMap<String, String> getQQLoginedInfo();
	}

	interface WechatLoginPlatform extends LoginPlatformApi {
		/** openid and accesstoken of the signed-in WeChat user, or null. */
		HashMap<String, String> getWechatLoginedInfo();
	}
}
