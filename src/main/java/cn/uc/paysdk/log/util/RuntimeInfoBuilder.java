/*
 * Builds a JSON object of five runtime readings: the JVM's maximum and used heap, free internal
 * storage, network subtype and signal level. The sizes are formatted by StorageUtil.
 */
package cn.uc.paysdk.log.util;

import android.content.Context;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.common.utils.TeleSignalStrengthUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state of the app when an error is logged: memory, free storage and network.
 */
public class RuntimeInfoBuilder {

	public JSONObject buildRuntimeInfo(Context context) {
		JSONObject json = new JSONObject();
		Runtime runtime = Runtime.getRuntime();
		try {
			json.put("maxmem", StorageUtil.formatSize(runtime.maxMemory()));
			// Used heap is the memory the JVM has reserved minus its free part; for example, 48 MB
			// total with 16 MB free gives 32 MB.
			json.put("usedmem", StorageUtil.formatSize(runtime.totalMemory() - runtime.freeMemory()));
			json.put("inmem", StorageUtil.formatSize(StorageUtil.getInternalStorageAvaliableSize(context)));
			json.put("network", NetWorkInfoUtil.getSubTypeName(context));
			json.put("signal", TeleSignalStrengthUtils.getSignalLevel());
		} catch (JSONException e) {
			// A failed put only prints its stack trace. Keys added before it stay, so a partial
			// object can be returned.
			e.printStackTrace();
		}
		return json;
	}
}
