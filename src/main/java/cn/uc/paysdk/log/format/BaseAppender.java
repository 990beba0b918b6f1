/*
 * Holds the formatter and encoder shared by log channels and offers the format-then-encode step
 * that subclasses call before output. encodeNative is a separate path that runs content through
 * NativeApi.m9encode instead of the encoder.
 */
package cn.uc.paysdk.log.format;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.LogChannel;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEncoder;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.io.UnsupportedEncodingException;

/**
 * 抽象的日志输出渠道，提供通用功能
 */
public abstract class BaseAppender implements LogChannel {

	protected LogFormatter formatter;
	protected LogEncoder encoder;

	@Override
	public void setFormatter(LogFormatter formatter) {
		this.formatter = formatter;
	}

	public void setEncoder(LogEncoder encoder) {
		this.encoder = encoder;
	}

	protected String formatEvent(LogContext context, LogEvent logEvent) {
		// With no formatter the result is an empty string; otherwise the formatted text goes
		// through encrypt.
		return formatter == null ? "" : encrypt(formatter.format(context, logEvent));
	}

	String encrypt(String content) {
		String result = content;
		// Empty text, or no encoder, returns the input unchanged.
		if (!TextUtils.isEmpty(result) && encoder != null) {
			result = encoder.encode(result);
		}
		return result;
	}

	String encodeNative(String content) {
		String result = "";
		if (!TextUtils.isEmpty(content)) {
			try {
				// The bytes are UTF-8 in both directions; empty input or an encoding failure
				// yields an empty result.
				byte[] m9 = NativeApi.m9encode(content.getBytes("UTF-8"));
				result = new String(m9, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

}
