/*
 * Reacts to scene changes only while a main-page scene is current. The first such change per
 * instance may queue the account check; every such change sends the update notice, requests an
 * update check unless one was already done, and sends the notice behind key_open_wechat_public
 * when that preference is set.
 */
package com.ixvotec.game;

import com.ixvotec.game.GameSceneManager.GameScene;
import com.ixvotec.game.GameSceneManager.GameSceneListener;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.tile2.GameApp;
import com.ixvotec.util.GlTaskQueue;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;

public class MainPageSceneListener implements GameSceneListener {

	private boolean accountCheckPending = true;

	@Override
	public void onGameSceneChanged(GameScene scene) {
		// Reads the manager's stored scene instead of the argument; onUiChanged stores it before
		// notifying, so both agree.
		if (!GameSceneManager.getInstance().isMainPageShow()) {
			return;
		}

		if (accountCheckPending) {
			boolean is = PreferenceHelper.getBoolean("key_login_select_account", false);
			if (is) {
				GlTaskQueue.addTask(new GlTaskQueue.Task() {
					@Override
					public void execute() {
						NativeUtil.checkDiffAccount();
					}
				});
			}

			// Cleared even when the preference is false, so this instance never rechecks it.
			accountCheckPending = false;
		}
		
		NativeUtil.sendNotifyUpdate();

		if (!UpdateManager.getCheckUpdateOnce(GameApp.mContext)) {
			NativeUtil.sendCheckUpdate(false);
		}

		boolean openWechat = PreferenceHelper.getBoolean("key_open_wechat_public", false);
		if (openWechat) {
			NativeUtil.notifyAttentionWechatPulicOnGLThread();
		}

	}

	public void showGiftSuccess() {
	}

}
