/*
 * Delivers the outcome of an asynchronous load to the caller.
 */
package cn.alletia.nga.shell.loader.result;

/**
 * 加载结果回调
 */
public interface ResultCallback<T> {

    void onResult(T result);
}
