package cn.alletia.nga.shell.http;

/**
 * 响应基类
 */
public abstract class BaseResponse implements Response {
}
