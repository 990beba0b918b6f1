package cn.uc.gamesdk.log.model;

import cn.tornevia.sdk.shell.param.Params;

import org.json.JSONObject;

/**
 * A log to upload: its fields, sent as one JSON object, and its log type.
 */
public class LogUploadTask {
	protected final Params params;
	private int logType;

	public LogUploadTask(Params params) {
		this.params = params;
	}

	public LogUploadTask(LogEntry entry) {
		this(new Params());
		params.put("class", entry.className);
		params.put("method", entry.methodName);
		params.put("content", entry.content);
		params.put("level", entry.level);
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getLogType() {
		return logType;
	}

	public String getContent() {
		return new JSONObject(params).toString();
	}
}
