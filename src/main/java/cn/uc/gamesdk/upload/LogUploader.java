/*
 * Sends one upload task to the log server as a single HTTP request. The uploader's key and the
 * task's log type go in headers, and the task's fields go as a UTF-8 JSON body. Get one uploader
 * per key with forType, then call upload for each task.
 */
package cn.uc.gamesdk.upload;

import cn.tornevia.sdk.shell.AppContextHolder;
import cn.uc.gamesdk.log.model.LogUploadTask;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.http.HttpRequest;
import cn.uc.paysdk.common.http.HttpResponse;

import java.nio.charset.Charset;

/**
 * Posts collected logs of one kind (its key) to the log server.
 */
public class LogUploader {
	private final String key;

	private LogUploader(String key) {
		this.key = key;
	}

	public static LogUploader forType(String key) {
		return new LogUploader(key);
	}

	/**
	 * A task whose log type was never set sends "0" in the log-type header.
	 */
	public HttpResponse upload(LogUploadTask task) {
		return new HttpRequest(AppContextHolder.getContext())
				.setUrl(CommonVars.LOG_SERVER)
				.addHeader("log-key", key)
				.addHeader("log-type", String.valueOf(task.getLogType()))
				.send(task.getContent().getBytes(Charset.forName("UTF-8")), "application/json");
	}
}
