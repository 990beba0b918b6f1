/*
 * HTTP client contract: a sync call returns a future of the Response, and an async call hands the
 * result or the exception to a Callback. Each form comes with and without a Priority.
 */
package cn.alletia.nga.shell.http;

import java.util.concurrent.Future;

/**
 * HTTP client: sync requests return a future, async ones report to a callback.
 */
public interface Client {

    /**
     * The overload without a priority leaves the choice of priority to the implementation.
     */
    Future<Response> executeSync(Request request);

    Future<Response> executeSync(Request request, Priority priority);

    /**
     * The callback gets either onResponse with the request it answers, or onError.
     */
    void executeAsync(Request request, Callback callback);

    void executeAsync(Request request, Priority priority, Callback callback);

    /**
     * 请求结果回调
     */
    interface Callback {
        void onResponse(Request request, Response response);

        void onError(Exception e);
    }

    /**
     * 请求优先级
     */
    enum Priority {
        /**
         * The only level; its value, 1, is what getValue returns.
         */
        Mid(1);

        private final int value;

        Priority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
