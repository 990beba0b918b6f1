/*
 * Holds one event's fields as plain mutable values. Type, tag, module, sendNow, status and
 * duration are fixed once constructed. Level, code, message, detail, game id, creation time, class
 * name and network each have a setter. The creation time is stamped as text when the object is
 * built.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.util.LogUtil;

import java.util.Date;

/**
 * One log event. The level is 1-7 (d, i, w, e, log, fail, timing) and the type 1-5 (sys, stat,
 * mark, fatal, anr); the type names the log file and picks the formatter.
 */
public class LogEvent {
	private int level;
	private int type;
	private String tag;
	private String module;
	private String code;
	private String message;
	private String detail;
	private boolean sendNow;
	private String status;
	private long duration;
	private String gameId;
	/**
	 * Stamped at construction by LogUtil.formatDateTime, including by the no-argument constructor;
	 * setCreateTime replaces it.
	 */
	private String createTime = LogUtil.formatDateTime(new Date());
	private String className;
	/**
	 * Stays null until setNetwork is called, because neither constructor fills it.
	 */
	private String network;

	/**
	 * Leaves every field except createTime at its default of 0, false or null, so className is
	 * null here.
	 */
	public LogEvent() {
	}

	public LogEvent(int level, int type, String tag, String module, String code, String message, String detail,
			boolean sendNow, String status, long duration, String gameId) {
		this.level = level;
		this.type = type;
		this.tag = tag;
		this.module = module;
		this.code = code;
		this.message = message;
		this.detail = detail;
		this.sendNow = sendNow;
		this.status = status;
		this.duration = duration;
		this.gameId = gameId;
		// Derived from tag and module; for example, tag "Pay" with module "shell" gives
		// "Pay_shell", and a null tag gives "null_shell".
		this.className = tag + "_" + module;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getType() {
		return type;
	}

	/**
	 * The type again, under the name that the logcat output reads it by.
	 */
	public int getSubType() {
		return type;
	}

	public String getTag() {
		return tag;
	}

	public String getModule() {
		return module;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public boolean isSendNow() {
		return sendNow;
	}

	public String getStatus() {
		return status;
	}

	public long getDuration() {
		return duration;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}
}
