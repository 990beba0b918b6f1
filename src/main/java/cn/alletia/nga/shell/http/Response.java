package cn.alletia.nga.shell.http;

/**
 * 响应
 */
public interface Response {

    int getResponseCode();

    /**
     * Builds a response from the HTTP status code and the (unzipped) body.
     */
    interface ResponseFactory {
        Response create(int responseCode, byte[] data);
    }
}
