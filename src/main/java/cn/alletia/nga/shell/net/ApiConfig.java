package cn.alletia.nga.shell.net;

/**
 * Ad API settings. The ad API server's address is not part of this code: the host (or a test)
 * sets BASE_URL, ending with '/', before the first request.
 */
public class ApiConfig {
    public static String BASE_URL = "http://localhost/";
}
