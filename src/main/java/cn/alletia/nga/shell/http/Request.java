package cn.alletia.nga.shell.http;

import java.util.Map;

/**
 * 请求
 */
public interface Request {

    String getUrl();

    Map<String, String> getHeaders();

    void putParam(String key, Object value);

    /**
     * @return the POST body, or null for a GET
     */
    byte[] getBody();
}
