/*
 * Result of an HttpRequest send: either an HTTP status with the body from ofData, or a negative
 * local error code with a message from ofMessage, leaving the other field null.
 */
package cn.uc.paysdk.common.http;

/**
 * 请求结果
 */
public class HttpResponse {
	public static final int HTTP_OK = 200;
	public static final int ERROR_CANCELLED = -11;
	public static final int ERROR_EMPTY_URL = -20;
	public static final int ERROR_NO_NETWORK = -3;
	public static final int ERROR_NETWORK = -5;

	/** http状态码 */
	private int code;
	/** 提示信息 */
	private String message;
	/** 响应数据 */
	private byte[] body;

	public int getCode() {
		return code;
	}

	public byte[] getBody() {
		return body;
	}

	public String getMessage() {
		return message;
	}

	public boolean isSuccess() {
		// Only exactly 200 counts as success, so a 204 reply or any negative local code gives
		// false.
		return HTTP_OK == code;
	}

	public static final HttpResponse ofData(int code, byte[] data) {
		HttpResponse response = new HttpResponse();
		response.code = code;
		response.body = data;
		return response;
	}

	public static final HttpResponse ofMessage(int code, String message) {
		HttpResponse response = new HttpResponse();
		response.code = code;
		response.message = message;
		return response;
	}
}
