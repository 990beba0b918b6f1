/*
 * Process-wide singleton that posts JSON parameters to API paths through one AdNetworkClient,
 * either asynchronously with a callback or blocking for the result. It also holds the app and
 * device status that ApiRequest reads while building each body, so both should be set before the
 * first post.
 */
package cn.alletia.nga.shell.net;

import cn.alletia.nga.shell.core.status.AppStatus;
import cn.alletia.nga.shell.core.status.DeviceStatus;
import cn.alletia.nga.shell.http.Client;
import cn.alletia.nga.shell.http.Request;
import cn.alletia.nga.shell.http.Response;

import org.json.JSONObject;

/**
 * 接口客户端类
 */
public class ApiClient {

    private Client client;
    /**
     * Volatile because setters and body building may run on different threads; while deviceStatus
     * is null, RequestParamsBuilder fails on its first field and the client section is an empty
     * object.
     */
    private volatile AppStatus appStatus;
    private volatile DeviceStatus deviceStatus;

    private static class InstanceHolder {
        private static final ApiClient INSTANCE = new ApiClient();
    }

    public static ApiClient getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public AppStatus getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(AppStatus appStatus) {
        this.appStatus = appStatus;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(DeviceStatus deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    private ApiClient() {
        client = new AdNetworkClient();
    }

    public void post(String apiPath, JSONObject params, Client.Callback callBack) {
        // Plain concatenation, so apiPath must supply its own leading separator when BASE_URL has
        // no trailing one.
        String url = String.format("%s%s", ApiConfig.BASE_URL, apiPath);

        Request request = new ApiRequest(url);
        //参数
        request.putParam(ApiRequest.DATA_KEY, params);

        client.executeAsync(request, callBack);
    }

    public Response postSync(String apiPath, JSONObject params) {
        String url = String.format("%s%s", ApiConfig.BASE_URL, apiPath);

        Request request = new ApiRequest(url);
        //参数
        request.putParam(ApiRequest.DATA_KEY, params);

        Response response = null;
        try {
            // executeSync runs on this thread, so get() returns at once; the result is null when
            // the reply was not an ApiResponse or the request failed.
            response = (Response) client.executeSync(request).get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

}
