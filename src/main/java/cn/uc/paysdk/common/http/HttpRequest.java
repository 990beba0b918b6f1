/*
 * A single HTTP or HTTPS request over URLConnection, configured through chained setters and run
 * synchronously by send. send first checks for an active network. doSend then opens the
 * connection, through the system proxy when one is set, and applies method, timeouts and headers.
 * writeAndRead writes the body and reads the whole reply into an HttpResponse. Failures come back
 * as HttpResponse objects with negative codes rather than exceptions, and the connection is kept
 * in a field so cancel can disconnect it.
 */
package cn.uc.paysdk.common.http;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.SSLUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
	private static final String UA_PREFIX = "UC";
	private static final int TIMEOUT_SECONDS = 10;

	public enum HttpMethod {
		GET, POST
	}

	private int timeoutMillis;
	private String url;
	private HttpMethod method;
	private String userAgent;
	private URLConnection connection;
	/**
	 * Set by cancel and never cleared, and doSend itself calls cancel after every reply, so once
	 * an instance has sent, a later IOException on it is reported as ERROR_CANCELLED.
	 */
	private boolean cancelled = false;
	private Context context;
	private HashMap<String, String> headers;
	/**
	 * Chosen by setUrl from a case-sensitive "https" prefix and used to pick the
	 * HttpsURLConnection or HttpURLConnection cast.
	 */
	private boolean secure = false;

	public HttpRequest(Context mContext) {
		this.context = mContext;
		headers = new HashMap<String, String>();
		setTimeout(TIMEOUT_SECONDS);
		setMethod(HttpMethod.POST);
	}

	/**
	 * 设置连接超时时间
	 * 
	 * @param timeout
	 *            超时时间(单位:秒)
	 */
	public HttpRequest setTimeout(int timeout) {
		if (timeout > 0) {
			timeoutMillis = timeout * 1000;
		}
		return this;
	}

	/**
	 * 设置请求地址(不包含参数)
	 * 
	 * @param url
	 *            请求url
	 */
	public HttpRequest setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			this.url = url;
			this.secure = this.url.startsWith("https");
		}
		return this;
	}

	public HttpRequest addHeader(String key, String value) {
		// Empty values are dropped, and a repeated key replaces the earlier value because headers
		// is a HashMap.
		if (!TextUtils.isEmpty(value)) {
			headers.put(key, value);
		}
		return this;
	}

	/**
	 * 设置User-Agent
	 */
	public HttpRequest setUserAgent(String userAgent) {
		if (!TextUtils.isEmpty(userAgent)) {
			this.userAgent = userAgent;
		}
		return this;
	}

	/**
	 * 设置请求方式 (默认为POST)
	 * 
	 * @param method
	 *            请求方式
	 */
	public HttpRequest setMethod(HttpMethod method) {
		this.method = method;
		return this;
	}

	/**
	 * 取消请求
	 */
	public void cancel() {
		this.cancelled = true;
		if (connection != null) {
			if (secure) {
				((HttpsURLConnection) connection).disconnect();
			} else {
				((HttpURLConnection) connection).disconnect();
			}
		}
		this.connection = null;
	}

	/**
	 * 发送请求
	 * 
	 * @param data
	 *            请求参数
	 * @param contentType
	 *            请求头的Content-Type参数
	 */
	public HttpResponse send(byte[] data, String contentType) {
		HttpResponse response;
		if (NetWorkInfoUtil.isActiveNetworkAvailable(context)) {
			try {
				response = doSend(data, contentType);
			} catch (IOException e) {
				// An IOException after cancel() is reported as ERROR_CANCELLED and any other as
				// ERROR_NETWORK; runtime exceptions are not caught here.
				if (cancelled) {
					response = HttpResponse.ofMessage(HttpResponse.ERROR_CANCELLED, "取消请求");
				} else {
					response = HttpResponse.ofMessage(HttpResponse.ERROR_NETWORK, "网络异常");
				}
			}
		} else {
			response = HttpResponse.ofMessage(HttpResponse.ERROR_NO_NETWORK, "没有网络");
		}

		return response;
	}

	private HttpResponse doSend(byte[] data, String contentType) throws IOException {
		HttpResponse response;
		if (!TextUtils.isEmpty(url)) {
			URL requestURL = new URL(url);
			// 设置代理
			Proxy proxy = getSystemProxy();
			if (proxy != null) {
				connection = requestURL.openConnection(proxy);
			} else {
				connection = requestURL.openConnection();
			}
			if (secure) {
				((HttpsURLConnection) connection).setRequestMethod(method.name());
				SSLUtils.setCertificate(((HttpsURLConnection) connection));
			} else {
				((HttpURLConnection) connection).setRequestMethod(method.name());
			}
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			// Only POST enables output, which is what makes writeAndRead send the body; a GET
			// ignores data.
			connection.setDoOutput(method == HttpMethod.POST);
			connection.setUseCaches(false);
			connection.setRequestProperty("Content-Type", contentType);
			connection.setRequestProperty("User-Agent", userAgent);

			// Custom headers are applied after Content-Type and User-Agent, so a header with
			// either name overrides them.
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				connection.setRequestProperty(key, value);
			}
			response = writeAndRead(data);
			cancel();
		} else {
			response = HttpResponse.ofMessage(HttpResponse.ERROR_EMPTY_URL, "请求地址为空");
		}
		return response;
	}

	private HttpResponse writeAndRead(byte[] bytes) throws IOException {
		// Works on a local copy so a cancel() that nulls the field meanwhile cannot break the
		// finally block.
		URLConnection conn = connection;
		DataOutputStream out = null;
		InputStream in = null;
		try {
			if (conn.getDoOutput()) {
				out = new DataOutputStream(conn.getOutputStream());
				out.write(bytes);
				out.flush();
				out.close();
			}
			// The status code is read before the body; HttpURLConnection throws IOException from
			// getInputStream for error statuses such as 404, so those end up as ERROR_NETWORK in
			// send.
			int code = secure ? ((HttpsURLConnection) conn).getResponseCode()
					: ((HttpURLConnection) conn).getResponseCode();
			in = conn.getInputStream();
			byte[] data = readFully(in);
			return HttpResponse.ofData(code, data);
		} finally {
			StreamUtil.close(out);
			StreamUtil.close(in);
			((HttpURLConnection) conn).disconnect();
		}
	}


	/**
	 * Drains the stream in chunks of up to 1024 bytes until read returns -1; for example, 2500
	 * bytes may arrive as 1024, 1024 and 452.
	 */
	private byte[] readFully(InputStream inputStream) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len;
		byte[] buff = new byte[1024];
		while ((len = inputStream.read(buff, 0, buff.length)) != -1) {
			bos.write(buff, 0, len);
		}
		byte[] data = bos.toByteArray();
		StreamUtil.close(bos);
		return data;
	}

	private Proxy getSystemProxy() {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		Proxy proxy = null;
		if (host != null && -1 != port) {
			InetSocketAddress sa = new InetSocketAddress(host, port);
			proxy = new Proxy(Proxy.Type.HTTP, sa);
		}
		return proxy;
	}
}
