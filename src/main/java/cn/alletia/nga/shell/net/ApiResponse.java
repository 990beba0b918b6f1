/*
 * Turns an HTTP status and reply body into one result object and gives typed access to its JSON
 * payload. parse decides success. A non-200 status fails, with that status as the state code. A
 * 200 body either lacks a state object and is taken whole as successful data, or it carries
 * state.code, and success then means that code equals SUCCESS_CODE. Parse problems never escape as
 * exceptions but become failed responses whose message holds the error text.
 */
package cn.alletia.nga.shell.net;

import android.text.TextUtils;

import cn.alletia.nga.shell.http.BaseResponse;
import cn.alletia.nga.shell.log.ShellLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API接口响应类
 */
public class ApiResponse extends BaseResponse {

    /**
     * Application-level success code, compared with state.code rather than the HTTP status; a body
     * with no state object gets this code by default.
     */
    private static final int SUCCESS_CODE = 2000000;

    private static final String STATE_KEY = "state";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private static final String DATA_KEY = "data";

    private static final String RESPONSE_CODE_KEY = "responseCode";
    private static final String IS_SUCCESS_KEY = "isSuccess";
    //信息字段
    private int responseCode;
    private boolean success;
    private State state;
    private JSONObject data;

    @Override
    public int getResponseCode() {
        return responseCode;
    }

    void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    void setState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    void setSuccess(boolean isSuccess) {
        this.success = isSuccess;
    }

    public boolean isSuccess() {
        return success;
    }

    void setData(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    /**
     * Like getString and get, assumes data is non-null; a missing value or one that cannot be read
     * as a number yields 0.
     */
    long getLong(String key) {
        return data.optLong(key, 0);
    }

    String getString(String key) {
        return data.optString(key);
    }

    /**
     * Accepts the value either as a nested object or as a string holding JSON text, so "{\"a\":1}"
     * becomes an object with a = 1; an empty string gives null, and text that fails to parse gives
     * null after logging.
     */
    JSONObject getJSONObject(String key) {
        JSONObject jsonObject = null;

        if (data == null) {
            return null;
        }

        jsonObject= data.optJSONObject(key);
        if (jsonObject == null) {
            // A stored non-string value such as a number is treated as absent.
            Object raw = data.opt(key);
            String j = raw instanceof String ? (String) raw : null;
            if (TextUtils.isEmpty(j)) {
                return null;
            } else {
                try {
                    jsonObject = new JSONObject(j);
                } catch (Exception e) {
                    ShellLogger.error(e);
                }
            }
        }

        return jsonObject;
    }

    <T> T get(String key) {
        // The cast is unchecked, so a wrong type argument fails with ClassCastException at the
        // caller's assignment, not here.
        Object o = data.opt(key);
        if (o == null) {
            return null;
        } else {
            return (T) o;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(RESPONSE_CODE_KEY, responseCode);
            json.put(IS_SUCCESS_KEY, success);
            if (state != null) {
                JSONObject stateJson = new JSONObject();
                stateJson.put(CODE_KEY, state.code);
                stateJson.put(MSG_KEY, state.msg);
                json.put(STATE_KEY, stateJson);
            }

            // Putting a null data removes the key, so it is left out of the output instead of
            // printed as null.
            json.put(DATA_KEY, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    static ApiResponse parse(int httpResponseCode, byte[] data) {
        ApiResponse response = new ApiResponse();
        if (httpResponseCode != 200) {
            response.setResponseCode(httpResponseCode);
            response.setSuccess(false);
            response.setState(new State(httpResponseCode, "connection error"));

        } else {
            try {
                // A null body throws NullPointerException here, which is caught by the Throwable
                // branch below.
                String temp = new String(data);
                JSONObject json = new JSONObject(temp);
                if (!json.has(STATE_KEY)) {
                    //直接返回数据
                    State state = new State(SUCCESS_CODE, "success");

                    response.setResponseCode(httpResponseCode);
                    response.setSuccess(state.code == SUCCESS_CODE);
                    response.setState(state);
                    response.setData(json);
                } else {
                    JSONObject stateJson = json.getJSONObject(STATE_KEY);
                    // getInt and getString throw JSONException when code or msg is missing, which
                    // makes the reply a wrong-data-format failure.
                    State state = new State(stateJson.getInt(CODE_KEY), stateJson.getString(MSG_KEY));

                    response.setResponseCode(httpResponseCode);
                    response.setSuccess(state.code == SUCCESS_CODE);
                    response.setState(state);
                    // optJSONObject gives null when data is missing or not an object, so even a
                    // successful response can carry null data.
                    response.setData(json.optJSONObject(DATA_KEY));
                }

            } catch (JSONException e) {
                ShellLogger.error(e);
                response.setResponseCode(httpResponseCode);
                response.setSuccess(false);
                response.setState(new State(httpResponseCode, "wrong data format:" + e.getMessage()));
            } catch (Throwable t) {
                ShellLogger.error(t);
                response.setResponseCode(httpResponseCode);
                response.setSuccess(false);
                response.setState(new State(httpResponseCode, "unknown network exception:" + t.getMessage()));
            }
        }
        return response;
    }

    /**
     * 返回状态类
     */
    public static class State {
        int code;
        String msg;

        State(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return String.format("{\"code\":%s, \"msg\":\"%s\"}", code, msg);
        }
    }
}
