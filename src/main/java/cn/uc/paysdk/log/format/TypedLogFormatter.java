/*
 * Fills JsonLogFormatter's base block using LogInfoBuilder on the system proxy and leaves each
 * subclass to name its own data key.
 */
package cn.uc.paysdk.log.format;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.util.LogInfoBuilder;

import org.json.JSONObject;

/**
 * 日志格式转换器，提供基础数据组装及通用功能
 */
public abstract class TypedLogFormatter extends JsonLogFormatter {
	protected abstract String getDataKey();

	public TypedLogFormatter(int logType) {
		super(logType);
	}

	@Override
	protected JSONObject buildBase(LogContext.SystemProxy systemProxy) {
		return new LogInfoBuilder().buildLogInfo(systemProxy);
	}

}
