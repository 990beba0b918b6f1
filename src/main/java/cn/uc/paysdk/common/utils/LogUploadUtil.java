/*
 * Posts a log string signed through NativeApi and reports whether the server accepted it. The
 * reply is checked with the same random number before its text is compared.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.http.HttpRequest;
import cn.uc.paysdk.common.http.HttpResponse;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class LogUploadUtil {
	public static boolean postLogToRemoteServerByBatch(String url,String log) throws Throwable {

		if (!APNUtil.isNetworkAvailable(CommonVars.context)) {
			return false;
		}

		// An empty log counts as success without a request; no network counts as failure.
		if(log!=null && log.length()==0){
			return true;
		}
		
		HttpRequest httpr = null;
		boolean httpSuccess = false;
		// This value, from 0 to 10000000, ties the request signature to the reply check.
		int randomnum = new Random().nextInt(10000001) + 0;
		try {
			httpr = new HttpRequest(CommonVars.context);
			httpr.setMethod(HttpRequest.HttpMethod.POST);
			byte[] tempbyte = log.getBytes("UTF-8");
			byte[] sign = NativeApi.signData(randomnum, tempbyte, 1);
			if (sign == null) {
				throw new NullPointerException("sign parameter occur error!" );
			}

			HttpResponse hepose = httpr
					.setUrl(url)
					.addHeader("host", getHostNameAndPort(CommonVars.LOG_SERVER))
					.send(sign, "binary/octet-stream");
			
			if (hepose.getCode() == 200) {

				byte[] tempdata = hepose.getBody();

				byte[] data = null;

				// 校验失败时data保持为null
				try {
					data = NativeApi.validData(randomnum, tempdata, 1);
				} catch (NoSuchMethodError e) {
					try {
						data = NativeApi.vaildData(randomnum, tempdata);
					} catch (Throwable t) {
					}
				} catch (Throwable e) {
				}

				if (data != null && data.length >= 1) {
					String t_result = new String(data, "UTF-8");
					
					if (t_result != null) {
						// 若上传错误信息成功，记录执行状态为"成功"
						if(t_result.equalsIgnoreCase("fail")){
							httpSuccess = false;
						}else{
							httpSuccess = "OK".equalsIgnoreCase(t_result);							
						}
					}
				}
			}
		} finally {
			if (httpr != null) {
				// Runs even when signing or sending throws; that exception still reaches the
				// caller.
				httpr.cancel();
			}
		}
		return httpSuccess;
	}
	
	public static String getHostNameAndPort(String accessUrl){
		String quUrl = "";
		try {
			URL url = new URL(accessUrl);
			if(url.getPort() != -1) {
				quUrl = url.getHost() + ":" + url.getPort();
			} else {
				quUrl = url.getHost();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return quUrl;
	}
}
