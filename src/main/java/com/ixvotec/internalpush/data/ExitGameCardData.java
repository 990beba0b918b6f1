/*
 * Supplies the promo card for the exit-game result page. startAsynPreLoadImg parses this section's
 * cloud data into mInfoList, reports whether any item is currently valid, and queues icon
 * downloads. canShow runs each item through the PushConditionChecker chain and puts the first one
 * that passes into mShowList. If none passes, checkAfterRotationReset resets exhausted rotation
 * counts and tries again. getInfoForShowNt and getInfoForShow then read mShowList's first item,
 * record its show time and build an AppPushInfo. This means canShow must run before getInfoForShow
 * in each cycle.
 */
package com.ixvotec.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.ixvotec.base.util.CloudConfigUtil;
import com.ixvotec.base.util.LogUtil;
import com.ixvotec.internalpush.AppContextHolder;
import com.ixvotec.internalpush.InternalPushManager2;
import com.ixvotec.internalpush.NeituiAppPush;
import com.ixvotec.internalpush.check.ActionJumper;
import com.ixvotec.internalpush.check.PrefUtil;
import com.ixvotec.internalpush.check.PushConditionChecker;
import com.ixvotec.internalpush.check.cache.ImageCacheManager;
import com.ixvotec.internalpush.ipc.IpcCloudHelper;
import com.ixvotec.internalpush.ipc.IpcSpHelper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 退出游戏结果页卡片
 */
public class ExitGameCardData extends BaseSection {

	/**
	 * The first Context passed to getInstance decides the stored application context; later calls
	 * ignore their argument.
	 */
	private static ExitGameCardData instance;

	/**
	 * Keeps the application context rather than the caller's, initializes PrefUtil and
	 * AppContextHolder, and registers this section with ImageCacheManager.
	 */
	private ExitGameCardData(Context mContext) {
		this.mContext = mContext.getApplicationContext();
		PrefUtil.init(mContext);
		AppContextHolder.mContext = mContext.getApplicationContext();
		ImageCacheManager.getInstance().addImgPathObject(this);
	}

	public static ExitGameCardData getInstance(Context context) {
		if (instance == null) {
			instance = new ExitGameCardData(context);
		}
		return instance;
	}

	@Override
	public String getSectionName() {
		// This name is the cloud-data key, the image-cache key, the IPC preference key and the
		// suffix of every PrefUtil key here, so changing it detaches all previously stored state.
		return "section_quit_card";
	}

	@Override
	public CopyOnWriteArrayList<PromoItem> getDataList() {
		// Refreshes each item's local icon path from its remote URL, so AppPushInfo built later
		// carries the current local path.
		for (PromoItem item : mInfoList) {
			item.setLocalPathIconImg(ImageCacheManager.getImgLocalPath(mContext, getSectionName(), item.getIconImg()));
		}

		// Reports type 1 when the IPC flag for this section is set and type 2 otherwise (default
		// false), along with the cloud config local_version or "none".
		boolean res = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
		String version = com.drarivik.cloudconfig.store.CloudConfigStore.getInstanse().getString("local_version", "none");
		LogUtil.d("cloudVersion =" + version);
		if (res) {
			InternalPushManager2.getInst().reportMagicInfoc(version, 1, "exit_game", "");
		} else {
			InternalPushManager2.getInst().reportMagicInfoc(version, 2, "exit_game", "");

		}
		return super.getDataList();
	}

	@Override
	public void startAsynPreLoadImg() {
		// jdata may be null, which is logged as length 0; the parsed items are then read from
		// mInfoList.
		String jdata = ImageCacheManager.getInstance().getCloudData(CloudConfigUtil.getCloudFunctionType(), getSectionName());
		LogUtil.d("获取结果页魔方数据--------------------" + (jdata == null ? 0 : jdata.length()));
		parseData(jdata);

		ArrayList<String> imgPathList = new ArrayList<>();
		boolean isOneTimeValid = false;
		// Only unexpired items get their icons downloaded. isOneTimeValid uses the separate
		// checkTimeValid test and becomes true if at least one item passes it.
		for (PromoItem item : mInfoList) {
			if (item != null) {
				if (PushConditionChecker.checkTimeNotExpired(item)) {
					imgPathList.add(item.getIconImg());
				} else {
					LogUtil.d("internal_push", "ProID:" + item.getProId() + "  已经过期，不下载资源素材");
				}
				if (item != null && PushConditionChecker.checkTimeValid(item)) {
					isOneTimeValid = true;
				}
			}
		}
		if (!mInfoList.isEmpty()) {
			// For a non-empty list, reports action 21 when some item is time-valid, or 22 with the
			// URL-encoded cloud URL; an empty list reports nothing.
			int action5 = isOneTimeValid ? 21 : 22;
			String img = isOneTimeValid ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
			InternalPushManager2.getInst().reportNeituiApp(5, action5, "", 0, img, 0, 0, 0);
		}
		// Runs even with an empty path list.
		ImageCacheManager.getInstance().runLoadImageList(getSectionName(), imgPathList, null);

	}

	/**
	 * 重置轮询次数后再次筛选
	 */
	private boolean checkAfterRotationReset(boolean isNewPlayer) {

		//如果有条目的已展示轮询次数达到轮询次数 则重置为0
		for (PromoItem item : mInfoList) {
			// An item that has used up its rotations, e.g. 3 of 3, is set back to 0, and
			// savePromotionStatus persists the reset.
			if (item != null && item.getHaveRotationTimes() >= item.getRotationTimes()) {
				item.setHaveRotationTimes(0);
			}
		}
		savePromotionStatus(mInfoList);

		long lastShowTime = PrefUtil.getLong("last_show_open_screen_time" + getSectionName(), 0);//获取上次的展示时间
		long lastClickTopTime = PrefUtil.getLong("last_show_hit_top_time" + getSectionName(), 0);//获取上次爆款的展示时间
		boolean ret = false;
		int size = mInfoList.size();
		StringBuilder errroCode = new StringBuilder();
		// Same check chain as canShow but without the new-day reset. Each failing item appends
		// "proId:code", joined by "!"; for example items 101 and 102 failing with codes 4 and 7
		// give "101:4!102:7". A null item at index 0 makes the string start with "!".
		for (int j = 0; j < size; j++) {
			PromoItem item = mInfoList.get(j);
			if (item != null) {
				// The shared static error code is zeroed before each item, so the value read after
				// the chain belongs only to that item.
				PushConditionChecker.s_error_code_check = 0;
				if (PushConditionChecker.checkNewPlayerShow(item, isNewPlayer)
						&& PushConditionChecker.checkIsNotInstalled(mContext, item)
						&& PushConditionChecker.checkTimeValid(item)
						&& PushConditionChecker.checkInterval(item, lastShowTime, lastClickTopTime)
						&& PushConditionChecker.checkShowTimes(item)
						&& PushConditionChecker.checkIsNotClicked(item)
						&& PushConditionChecker.checkIconImgDownloaded(item)
						&& PushConditionChecker.checkShieldTime(item, PrefUtil.getLong("last_last_shield_time" + getSectionName() + item.getPkgName(), 0))
						&& PushConditionChecker.checkDayLimit(item)) {
					e_add:
					{
						mShowList.add(item);
					}
					// A passing item is logged here and the loop breaks, so the log below runs
					// only for failures.
					LogUtil.d("internal_push", "name:" + item.getProName()
							+ "  pro_id:" + item.getProId()
							+ "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
					ret = true;
					break;

				} else {
					if (j != 0)
						errroCode.append("!");
					errroCode.append(String.valueOf(item.getProId()));
					errroCode.append(":");
					errroCode.append(String.valueOf(PushConditionChecker.s_error_code_check));
					//记录不满足条件的条目及其错误码
					addMaterialNotDownloadInfo(item, PushConditionChecker.s_error_code_check);
				}

				LogUtil.d("internal_push", "name:" + item.getProName()
						+ "  pro_id:" + item.getProId()
						+ "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));

			}
		}
		LogUtil.d("internal_push", "ExitGameParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + ret + "   mInfoList.size():" + mInfoList.size());
		// Kept for reportCannotShow.
		mErrorCodeStr = errroCode.toString();
		// Material reporting happens only when even the reset pass found nothing.
		if (!ret) {
			//记录由于素材未下载和混播失败的情况
			doReportOfMaterialNotDownload(5);
		}
		return ret;
	}

	/**
	 * Sends action 4 with the error string from the latest reset pass; if canShow succeeded on its
	 * first pass, this is whatever an earlier call left.
	 */
	public void reportCannotShow() {
		InternalPushManager2.getInst().reportNeituiApp(5, 4, "", 0, mErrorCodeStr, NeituiAppPush.getInst().getScence(), 0, 0);
	}

	@Override
	public boolean canShow(boolean isNewPlayer, boolean needReport) {

		LogUtil.d("internal_push", "ExitGameParseCloudData.canShow()");
		// 清除变量
		mShowList.clear();
		mMaterialNotDownloadList.clear();
		mMaterialNotDownloadCodes.clear();

		// Called for the icon-path refresh and the IPC-flag report it sends on every call;
		// needReport plays no part in canShow.
		getDataList();
		if (mInfoList.isEmpty()) {
			LogUtil.d("internal_push", "ExitGameParseCloudData.canShow()  没有数据");
			int action1;
			// An empty list reports action 17 for new players and 16 otherwise, with message "10".
			// It returns false without attempting the reset pass.
			if (isNewPlayer) {
				action1 = 17;
			} else {
				action1 = 16;
			}
			// 内推上报
			InternalPushManager2.getInst().reportNeituiApp(5, action1, "", 0, String.valueOf(10), NeituiAppPush.getInst().getScence(), 0, 0);
			return false;
		}
		long lastShowTime = PrefUtil.getLong("last_show_open_screen_time" + getSectionName(), 0); //获取上次的展示时间
		long lastClickTopTime = PrefUtil.getLong("last_show_hit_top_time" + getSectionName(), 0);//获取上次爆款的展示时间
		// The new-day test uses the last top-app show time, not the general one.
		boolean isToday = ActionJumper.isToday(lastClickTopTime);//现在时间和上次展示时间是否是 相同的自然天

		boolean ret = false;
		int size = mInfoList.size();
		for (int i = 0; i < size; i++) {
			PromoItem item = mInfoList.get(i);
			if (item != null) {
				//如果不是相同的自然天来判断是否需要重置 当天展示次数
				if (!isToday) {
					// On a new day only top-app items get their day and rotation counts reset, and
					// only in memory, since nothing is saved here.
					if (item.isHitTopApp()) {
						// 重置自然天展示次数和轮询次数
						item.setHaveDayLimit(0);
						item.setHaveRotationTimes(0);
						LogUtil.d("internal_push", "canShow()  不是相同自然天，重置爆款当天展示次");
					}
				}
				PushConditionChecker.s_error_code_check = 0;
				// The chain short-circuits, so later checks such as the shield-time PrefUtil read
				// run only for items that passed the earlier ones. The first passing item wins, so
				// list order decides priority.
				if (PushConditionChecker.checkNewPlayerShow(item, isNewPlayer)
						&& PushConditionChecker.checkIsNotInstalled(mContext, item)
						&& PushConditionChecker.checkTimeValid(item)
						&& PushConditionChecker.checkInterval(item, lastShowTime, lastClickTopTime)
						&& PushConditionChecker.checkShowTimes(item)
						&& PushConditionChecker.checkIsNotClicked(item)
						&& PushConditionChecker.checkIconImgDownloaded(item)
						&& PushConditionChecker.checkShieldTime(item, PrefUtil.getLong("last_last_shield_time" + getSectionName() + item.getPkgName(), 0))
						&& PushConditionChecker.checkDayLimit(item)) {
					ret = true;
					mShowList.add(item);
					LogUtil.d("internal_push", "name:" + item.getProName()
							+ "  pro_id:" + item.getProId()
							+ "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));
					break;
				}
				LogUtil.d("internal_push", "name:" + item.getProName()
						+ "  pro_id:" + item.getProId()
						+ "  filter rusult:" + PushConditionChecker.getErrorCodeStr(PushConditionChecker.s_error_code_check));

			}
		}
		LogUtil.d("internal_push", "ExitGameParseCloudData.canShow()  canShow:" + ret + "  mInfoList.size()" + mInfoList.size());
		// 检查是否需要重置计数
		if (!ret) {
			// Fallback pass that can still select an item after rotation counts reset.
			ret = checkAfterRotationReset(isNewPlayer);
		}
		return ret;
	}

	public AppPushInfo getInfoForShowNt(boolean needReport) {
		LogUtil.d("internal_push", "ExitGameParseCloudData.getInfoForShow()");
		AppPushInfo info = null;
		// Returns null if canShow found nothing or has not run since the lists were cleared.
		if (!mShowList.isEmpty()) {
			PromoItem item = mShowList.get(0);
			updateShowedStatus(item.getProId(), 1);
			// Top-app and regular shows keep separate timestamps, which feed checkInterval and the
			// new-day test in the next canShow.
			if (item.isHitTopApp()) {
				PrefUtil.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
			} else {
				PrefUtil.setLong("last_show_open_screen_time" + getSectionName(), System.currentTimeMillis());
			}
			// Action 1 is the show report and includes the item's priority.
			if (needReport) {
				// 内推展示上报 上报加入优先级值
				InternalPushManager2.getInst().reportNeituiApp(5, 1, item.getPkgName(), item.getProId(), "", NeituiAppPush.getInst().getScence(), 0, item.getPriority());
			}

			info = new AppPushInfo(item.getProId(), item.getPkgName(), item.getProName(), item.getLocalPathIconImg(), item.getTitle(),
					item.getSubtitle(), item.getProType(), item.getRewardCounts(), item.getJumpType(), item.getJumpUrl(), item.getButtonTxt(), item.getPriority());
		}
		return info;
	}

	@Override
	public String getInfoForShow(boolean needReport) {
		AppPushInfo info = getInfoForShowNt(needReport);
		// Passes a null info through as null instead of JSON.
		return info == null ? null : info.toJson();
	}
}
