package com.ixvotec.tile2.ui.view;

import com.ixvotec.tile2.GameApp;
import com.ixvotec.tiles2.R;

/**
 * Tells the player how many diamonds the first sign-in gave.
 */
public class LoginRewardView {

	public static void showLoginReward(int num) {
		TipsToast.showMessageToast(GameApp.mContext.getString(R.string.login_reward_tips, num), 3000,
				R.drawable.message_tag_success, TipsToast.TIPS_LAYOUT_CENTER);
	}
}
