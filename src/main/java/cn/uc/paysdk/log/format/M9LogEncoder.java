/*
 * Encodes log text with SecurityUtil's M9 scheme and decodes it either through SecurityUtil or
 * natively through NativeApi.
 */
package cn.uc.paysdk.log.format;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.LogEncoder;

import java.io.UnsupportedEncodingException;

public class M9LogEncoder implements LogEncoder {

	@Override
	public String encode(String log) {// 加密
		String enc = log;
		if (!TextUtils.isEmpty(enc)) {
			// encode uses M9_SECRET_KEY_V_1_0_1, while decode below uses the separate constant
			// M9_SECRET_KEY_OLD.
			enc = SecurityUtil.encodeM9(log, SecurityUtil.M9_SECRET_KEY_V_1_0_1);
		}
		return enc;
	}

	@Override
	public String decode(String log) {// 解密成json
		String deCode = log;
		// Empty or null input is returned as it is.
		if (!TextUtils.isEmpty(deCode)) {
			deCode = SecurityUtil.decodeM9(log, SecurityUtil.M9_SECRET_KEY_OLD);
		}
		return deCode;
	}

	@Override
	public String decodeNative(String log) {// native解密
		String enc = null;
		if (!TextUtils.isEmpty(log)) {
			try {
				byte[] bytes = log.getBytes("UTF-8");
				if (bytes != null && bytes.length > 0) {
					bytes = NativeApi.m9decode(bytes);
					// A null or empty native result gives null, which makes the caller's JSON
					// parse throw and fall back to decode.
					if (bytes != null && bytes.length >= 1) {
						enc = new String(bytes, "UTF-8");
					} else {
						enc = null;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return enc;
	}
}
