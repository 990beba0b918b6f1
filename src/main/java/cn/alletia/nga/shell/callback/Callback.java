/*
 * Reports an async result: the data on success, or an error code and message.
 */
package cn.alletia.nga.shell.callback;

/**
 * 异步结果回调
 */
public interface Callback<T> {

    void onSuccess(T data);

    void onFailure(int errorCode, String errorMessage);
}
