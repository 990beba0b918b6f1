/*
 * Facade for social login and leaderboard data. Login calls take a platform code and go through
 * getPlatform, which maps the WeChat and QQ codes to the TencentLogin singleton and every other
 * code to null. For any other code these calls do nothing or return false or null. getMeInfo
 * parses player JSON from NativeUtil. Two leaderboard parsers refill reusable lists held in the
 * singleton, and getPositionAtRank and getRankUserForSharePic pick the player and up to two
 * neighbours from such a list for a share picture.
 */
package com.ixvotec.account;

import android.app.Activity;
import android.text.TextUtils;

import com.ixvotec.sharebase.SocialPlatform;
import com.ixvotec.util.Logger2;
import com.ixvotec.util.NativeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
	/**
	 * Volatile for the double-checked locking in getInstance.
	 */
	private static volatile LoginManager instance = null;
	/**
	 * 登录成功
	 */
	public static final int LOGIN_SUCCESS = 0;
	/**
	 * 登录取消
	 */
	public static final int LOGIN_CACEL = 1;
	/**
	 * 登录失败
	 */
	public static final int LOGIN_FAIL = 2;
	/**
	 * 无账号登录
	 */
	public static final int TYPE_LOGIN_PLATFORM_NONE = 0;
	/**
	 * getPlatform has no case for this code, so login calls with the Facebook code do nothing
	 * here.
	 */
	public static final int TYPE_LOGIN_PLATFORM_FACEBOOK = 1;
	public static final int TYPE_LOGIN_PLATFORM_WECHAT = 1001;
	public static final int TYPE_LOGIN_PLATFORM_PHONE = 1002;
	public static final int TYPE_LOGIN_PLATFORM_QQ = 1003;

	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}
		return instance;
	}

	private LoginManager() {

	}

	/**
	 * Returns TencentLogin for WeChat and QQ and null for every other code, including
	 * TYPE_LOGIN_PLATFORM_NONE and Facebook.
	 */
	private SocialPlatform getPlatform(int platform) {
		SocialPlatform platformManager = null;
        switch (platform) {
            case TYPE_LOGIN_PLATFORM_WECHAT:
            case TYPE_LOGIN_PLATFORM_QQ:
                platformManager = TencentLogin.getInstance();
                break;
        }
		return platformManager;
	}

	public void loginIn(Activity activity, int platform) {
		SocialPlatform platformManager = getPlatform(platform);
		if (platformManager != null) {
			Logger2.debug("DL", "click login");
            // TencentLogin.login takes a numeric kind: 1 for WeChat, 2 for QQ. The else branch
            // serves any other platform that getPlatform may map later.
            if (platform == TYPE_LOGIN_PLATFORM_QQ || platform == TYPE_LOGIN_PLATFORM_WECHAT) {
                ((TencentLogin) platformManager).login(platform == TYPE_LOGIN_PLATFORM_WECHAT ? 1 : 2);
            } else {
                platformManager.loginIn(activity);
            }
		}
	}
	
	public void activityOnPause() {
		// Always pauses TencentLogin, whichever platform is in use.
		TencentLogin.getInstance().onPause();
	}

	public void loginOut(int platform) {
		SocialPlatform platformManager = getPlatform(platform);
		if (platformManager != null) {
			platformManager.loginOut();
		}
	}

	public boolean isLogin(int platform) {
		SocialPlatform platformManager = getPlatform(platform);
		if (platformManager != null) {
			return platformManager.isLogin();
		}
		return false;
	}

	public String getToken(int platform) {
		SocialPlatform platformManager = getPlatform(platform);
		if (platformManager != null) {
			return platformManager.getToken();
		}
		// Returns null rather than an empty string for unmapped platforms.
		return null;
	}

	// 发起拉取用户信息请求
	public void reqMeInfo(int platform) {
		SocialPlatform platformManager = getPlatform(platform);
		if (platformManager != null) {
			platformManager.reqMeInfo();
		}
	}

	// 发起拉取玩家好友请求
	public void reqMeFriends(int platform) {
		SocialPlatform platformManager = getPlatform(platform);
		if (platformManager != null) {
			platformManager.reqMeFriends();
		}
	}

	public void reqInviteAbleFriends(int platform) {
		SocialPlatform platformManager = getPlatform(platform);
		if (platformManager != null) {
			platformManager.reqInviteAbleFriends();
		}
	}

	/**
	 * 获得微信用户头像
	 * 
	 * @param headUrl 用户标识
	 */
	public String getUserPictureById(String headUrl) {
		return WechatLogin.getInstance().getUserPictureById(headUrl);
	}

	// 获得用户数据，包括登录成功用户信息和未登录用户的基本信息
	public UserInfo getMeInfo() {
		// Expects JSON shaped like {"data":{"id":...,"name":...}}. Returns null when data is
		// absent or null, or when parsing throws, for example when id or name is missing.
		String str = NativeUtil.getPlayerInfo();
		JSONObject data = null;
		UserInfo userInfo = null;
		try {
			JSONObject jsonObj = new JSONObject(str);
			if (!jsonObj.isNull("data")) {
				data = jsonObj.getJSONObject("data");
			}
			if (data != null) {
				String id = data.getString("id");
				String name = data.getString("name");
				userInfo = new UserInfo(id, name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}

	/**
	 * Each parse clears and refills the same list, so a list returned earlier changes when the
	 * next parse of that kind runs.
	 */
	private List<RankEntry> topCharts = new ArrayList<>();
	private List<RankEntry> singlesRanking = new ArrayList<>();

	public String getUserPictureByIdWithNoToken(String id) {
		return null;
	}

	/***** 从服务获得的数据解析成游戏用的集合 *****/
	public List<RankEntry> getTopChartsFromJson(String str) {
		// Cleared first, so empty input or a missing rank_list yields an empty list; a
		// JSONException partway through keeps the entries already added. Example:
		// {"rank_list":[{"fbid":"a","crown":2}]} gives one entry with fbid "a" and crown 2, and
		// the other fields stay at RankEntry's defaults.
		topCharts.clear();
		if (TextUtils.isEmpty(str))
			return topCharts;

		try {
			JSONObject jsonObj = new JSONObject(str);
			JSONArray rank_list = null;
			if (!jsonObj.isNull("rank_list")) {
				rank_list = jsonObj.getJSONArray("rank_list");
			}
			if (rank_list != null) {
				for (int i = 0; i < rank_list.length(); i++) {
					JSONObject data = rank_list.getJSONObject(i);
					RankEntry rankEntry = new RankEntry();
					if (!data.isNull("fbid")) {
						rankEntry.fbid = data.getString("fbid");
					}
					if (!data.isNull("nickname")) {
						rankEntry.nickname = data.getString("nickname");
					}
					if (!data.isNull("crown")) {
						rankEntry.crown = data.getInt("crown");
					}
					if (!data.isNull("star")) {
						rankEntry.star = data.getInt("star");
					}
					if (!data.isNull("level")) {
						rankEntry.level = data.getInt("level");
					}
					// getUserPictureByIdWithNoToken returns null for any id, so pic is always null
					// here.
					rankEntry.pic = getUserPictureByIdWithNoToken(rankEntry.fbid);
					topCharts.add(rankEntry);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return topCharts;
	}

	/**
	 * Same steps as getTopChartsFromJson, but it reads score instead of crown and fills
	 * singlesRanking.
	 */
	public List<RankEntry> getSinglesRankingFromJson(String str) {
		singlesRanking.clear();
		if (TextUtils.isEmpty(str))
			return singlesRanking;

		try {
			JSONObject jsonObj = new JSONObject(str);
			JSONArray rank_list = null;
			if (!jsonObj.isNull("rank_list")) {
				rank_list = jsonObj.getJSONArray("rank_list");
			}
			if (rank_list != null) {
				for (int i = 0; i < rank_list.length(); i++) {
					JSONObject data = rank_list.getJSONObject(i);
					RankEntry rankEntry = new RankEntry();
					if (!data.isNull("fbid")) {
						rankEntry.fbid = data.getString("fbid");
					}
					if (!data.isNull("nickname")) {
						rankEntry.nickname = data.getString("nickname");
					}
					if (!data.isNull("star")) {
						rankEntry.star = data.getInt("star");
					}
					if (!data.isNull("score")) {
						rankEntry.score = data.getInt("score");
					}
					if (!data.isNull("level")) {
						rankEntry.level = data.getInt("level");
					}
					rankEntry.pic = getUserPictureByIdWithNoToken(rankEntry.fbid);
					singlesRanking.add(rankEntry);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return singlesRanking;
	}

	/***** 在列表中获得当前用户的排名索引 *****/
	public int getPositionAtRank(String fbid, List<RankEntry> temp) {
		// Matching ignores case and returns the first matching index. It returns -1 for an empty
		// fbid, a null or empty list, or no match.
		if (TextUtils.isEmpty(fbid) || temp == null || temp.isEmpty())
			return -1;

		int position = -1;
		int size = temp.size();
		for (int index = 0; index < size; index++) {
			RankEntry entry = temp.get(index);
			if (fbid.equalsIgnoreCase(entry.fbid)) {
				position = index;
				break;
			}
		}
		return position;
	}

	/***** 朋友排行关卡截图方案：当前用户位于1名，返回用户与用户后一、二名的好友数据；当前用户位于最后1名，返回用户和用户前一、二名的好友数据；
	 * 当前用户位于中间，返回用户和用户前一名、后一名的好友数据*****/
	public List<RankEntry> getRankUserForSharePic(String fbid, List<RankEntry> data) {
		List<RankEntry> temp = new ArrayList<>();
		int position = getInstance().getPositionAtRank(fbid, data);
		int size = data.size();
		if (position < 0)
			return temp;
		// Examples with size 5: position 0 takes indices 0,1,2; position 4 takes 2,3,4; position 2
		// takes 1,2,3. Shorter lists give fewer entries, e.g. size 2 with position 0 takes 0 and
		// 1.
		if (position == 0) {
			for (int item = 0; item < 3; item++) {
				if (size > item) {
					temp.add(data.get(item));
				}
			}
		} else if (position == size - 1) {
			// The item >= 0 check covers lists shorter than three, e.g. size 2 with position 1
			// starts at -1 and takes only 0 and 1.
			for (int item = size - 3; item < size; item++) {
				if (item >= 0 && size > item) {
					temp.add(data.get(item));
				}
			}
		} else {
			// A middle position always has both neighbours, so this branch always adds exactly
			// three entries.
			for (int item = position - 1; item < position + 2; item++) {
				if (item >= 0 && size > item) {
					temp.add(data.get(item));
				}
			}
		}
		return temp;
	}

	/**
	 * Returns the live list last filled by getTopChartsFromJson, not a copy.
	 */
	public List<RankEntry> getTopChartsList() {
		return topCharts;
	}

	public List<RankEntry> getSinglesRankingList() {
		return singlesRanking;
	}
}
