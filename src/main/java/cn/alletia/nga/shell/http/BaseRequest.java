package cn.alletia.nga.shell.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request with a url, headers and params. It is sent as a GET unless a subclass gives a body.
 */
public class BaseRequest implements Request {
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public BaseRequest(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public byte[] getBody() {
        return null;
    }
}
