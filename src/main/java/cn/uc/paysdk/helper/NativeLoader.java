/*
 * Extracts the SDK's native library from assets to the path NativeApi gives and loads it once per
 * process. It then runs NativeApi.Initialize on every call and logs the outcome. The result is 0
 * on success, RESULT_FAILURE when copying fails or anything throws, or Initialize's nonzero code.
 */
package cn.uc.paysdk.helper;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.Logger;

import java.io.File;

public class NativeLoader {
	public final static int RESULT_SUCCESS = 0;
	public final static int RESULT_FAILURE = 1;
	
	private static final String TAG = "NativeHelper";
	
	/**
	 * Set only after System.load succeeds, so a failed copy or load is retried on the next call.
	 */
	private static boolean nativeLoaded = false;
	
	private NativeLoader() {
	}
	
	public static int initNative(Context context, Bundle initData) {
		try {

			SdkLog.info(TAG, "sIsLoadNative=" + nativeLoaded);

			String soPath = NativeApi.getSoFullPath(context);
			String assetName = NativeApi.getLoadSDKPath();

			File loadFile = new File(soPath);
			if (loadFile.exists()) {
				long length = loadFile.length();
				// A zero-length file left at soPath is deleted before copying.
				if (length < 1)
					loadFile.delete();
			}

			if (!nativeLoaded) {
				boolean ret = NativeApi.copyFileFromAssets(context, assetName,
						soPath);
				if (!ret) {
					return RESULT_FAILURE;
				}

				System.load(soPath);
				nativeLoaded = true;
			}

			int ret = NativeApi.Initialize(context, initData,
					context.getAssets(),
					context.getFilesDir().getAbsolutePath());

			// Codes -1 to -4 and 0 each get a tracking mark; other values get none but still count
			// as failure below.
			switch (ret) {
			case -1:
				Logger.markFail("init", "init.pay_png_not_found", CommonVars.GAME_ID);
				break;
			case -2:
				Logger.markFail("init", "init.init_decoder_error", CommonVars.GAME_ID);
				break;
			case -3:
				Logger.markFail("init", "init.init_data_invalid_error", CommonVars.GAME_ID);
				break;
			case -4:
				Logger.markFail("init", "init.init_format_invalid_error", CommonVars.GAME_ID);
				break;
			case 0:
				Logger.markSuccess("init.load_png_and_decode_successful", CommonVars.GAME_ID);
				break;
			default:
				break;
			}
			if (ret != 0) {
				SdkLog.error(TAG, "初始化动态库失败!");
				Logger.logWithDetail(TAG, "Shell", "PayPngVer", "version=0", true, CommonVars.GAME_ID);
			} else {
				Logger.logWithDetail(TAG, "Shell", "PayPngVer", "version=1", true, CommonVars.GAME_ID);
			}

			return ret;
		} catch (Throwable e) {
			e.printStackTrace();
			return RESULT_FAILURE;
		}
	}

}
