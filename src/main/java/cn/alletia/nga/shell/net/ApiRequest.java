/*
 * Builds a request whose URL carries a fresh random id and whose body is a JSON object holding
 * that id, the caller's String, JSONObject or JSONArray parameters, and client details drawn from
 * ApiClient's shared status.
 */
package cn.alletia.nga.shell.net;

import cn.alletia.nga.shell.http.BaseRequest;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API接口请求类
 */
class ApiRequest extends BaseRequest {
    static final String DATA_KEY = "data";
    private static final String ID_KEY = "id";
    private static final String CLIENT_KEY = "client";
    private final String requestId = UUID.randomUUID().toString();

    ApiRequest(String url) {
        super(url);

        // The same requestId appears here and as "id" in the body, linking the two; sb is a fixed
        // constant that is also sent as ex.build.
        setUrl(String.format("%s?id=%s&sb=%s",getUrl(),requestId, Long.valueOf(181218154606L)));

        setHeader("User-Agent", "SiriusNetClient-[" + System.getProperty("http.agent") + "]");

        setHeader("Accept-Encoding", "gzip");

        setHeader("X-Api-Version", "v4");
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            //请求id
            json.put(ID_KEY, requestId);


            //请求参数
            Set<Map.Entry<String, Object>> entrySet = getParams().entrySet();
            // Parameters of any other type are left out of the body without notice.
            for(Map.Entry<String, Object> entry: entrySet) {
                if(entry.getValue() instanceof String || entry.getValue() instanceof  JSONObject || entry.getValue() instanceof  JSONArray){
                    json.put(entry.getKey(), entry.getValue());
                }
            }


            //客户端信息
            json.put(CLIENT_KEY, RequestParamsBuilder.buildParams(ApiClient.getInstance().getAppStatus(), ApiClient.getInstance().getDeviceStatus()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public byte[] getBody() {
        // The body is rebuilt on every call, so its timestamp differs between calls; the bytes use
        // the platform default charset.
        return toString().getBytes();
    }
}
