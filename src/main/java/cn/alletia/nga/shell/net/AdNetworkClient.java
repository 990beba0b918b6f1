/*
 * Runs HTTP requests for the API layer, turning each raw reply into an ApiResponse through the
 * factory passed to BaseClient. Synchronous calls run a RequestTask on the calling thread and
 * return the finished future. Asynchronous calls wrap the same task in a PriorityFutureTask and
 * queue it on a three-thread pool whose waiting queue is ordered by request priority. RequestTask
 * passes on only ApiResponse results; every other outcome goes to the optional callback and yields
 * null.
 */
package cn.alletia.nga.shell.net;

import cn.alletia.nga.shell.http.BaseClient;
import cn.alletia.nga.shell.http.Client;
import cn.alletia.nga.shell.http.DefaultConfig;
import cn.alletia.nga.shell.http.Response;
import cn.alletia.nga.shell.log.ShellLogger;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdNetworkClient extends BaseClient implements Client {

    private final ExecutorService executor;

    AdNetworkClient() {
        // Each reply goes through ApiResponse.parse, which maps non-200 codes and unparsable
        // bodies to a failed ApiResponse instead of throwing; the parsed result is logged at debug
        // level.
        super(new Response.ResponseFactory() {
            @Override
            public Response create(int responseCode, byte[] data) {
                Response response = ApiResponse.parse(responseCode, data);
                if(response!=null){
                    ShellLogger.debug("response: %s", response.toString());
                }
                return response;
            }
        }, new DefaultConfig());
        executor = createExecutor();
    }

    private static ExecutorService createExecutor() {
        // At most three threads, and idle threads die after 60 idle seconds.
        // Waiting requests are held in a priority queue ordered by PriorityFutureTask.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new NamedThreadFactory());
        // Lets even the three core threads exit when idle, so the pool can shrink to no threads
        // and make new ones through NamedThreadFactory when work arrives.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    @Override
    public Future<cn.alletia.nga.shell.http.Response> executeSync(cn.alletia.nga.shell.http.Request request, Priority priority) {
        PriorityFutureTask<cn.alletia.nga.shell.http.Response> responsePriorityFutureTask = new PriorityFutureTask(new RequestTask(request, this), priority);
        // run() executes on the caller's thread and stores the result, so the returned future is
        // already done and get() does not block; neither the pool nor the priority is used here.
        responsePriorityFutureTask.run();
        return responsePriorityFutureTask;
    }

    @Override
    public void executeAsync(cn.alletia.nga.shell.http.Request request, Priority priority, final Callback callBack) {
        PriorityFutureTask<cn.alletia.nga.shell.http.Response> responsePriorityFutureTask = new PriorityFutureTask<>(new RequestTask(request, this, callBack), priority);
        // While fewer than three threads exist the pool hands the task straight to a new thread;
        // it waits in the priority queue only when all three are busy.
        executor.execute(responsePriorityFutureTask);
    }

    @Override
    public Future<cn.alletia.nga.shell.http.Response> executeSync(cn.alletia.nga.shell.http.Request request) {
        return executeSync(request, Priority.Mid);
    }

    @Override
    public void executeAsync(cn.alletia.nga.shell.http.Request request, Callback callBack) {
        executeAsync(request, Priority.Mid, callBack);
    }

    /**
     * Callable used by both paths: performs the request through the given BaseClient and reports
     * the outcome to the callback when one was given, which the sync path never does.
     */
    static class RequestTask implements Callable<cn.alletia.nga.shell.http.Response> {
        private cn.alletia.nga.shell.http.Request request;
        private BaseClient BaseClient;
        private Callback callBack;

        public RequestTask(cn.alletia.nga.shell.http.Request request, BaseClient BaseClient, Callback callBack) {
            this.request = request;
            this.BaseClient = BaseClient;
            this.callBack = callBack;
        }

        public RequestTask(cn.alletia.nga.shell.http.Request request, BaseClient BaseClient) {
            this(request, BaseClient, null);
        }

        @Override
        public cn.alletia.nga.shell.http.Response call() throws Exception {
            return execute();
        }

        /**
         * Returns the response only when it is an ApiResponse; a null response, any other type, or
         * an exception from performRequest all lead to onError and a null result, so the future
         * never completes with an exception.
         */
        public cn.alletia.nga.shell.http.Response execute() throws Exception {
            try {
                cn.alletia.nga.shell.http.Response response = BaseClient.performRequest(request);
                if (response != null) {
                    if (response instanceof ApiResponse) {
                        if (callBack != null) {
                            callBack.onResponse(request, response);
                        }
                        return response;
                    } else {
                        if (callBack != null) {
                            callBack.onError(new Exception("not ad response"));
                        }
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(new Exception("non response"));
                    }
                }
            } catch (Exception e) {
                if (callBack != null) {
                    callBack.onError(e);
                }
            }
            return null;
        }
    }

    /**
     * PriorityBlockingQueue takes the smallest element first, so the task whose priority has the
     * lower getValue() runs first; for example, values 1 and 3 compare to -2, putting the value-1
     * task ahead. A null argument sorts this task after it.
     */
    static class PriorityFutureTask<T> extends FutureTask<T> implements Comparable {
        private final Priority priority;

        PriorityFutureTask(Callable<T> callable, Priority priority) {
            super(callable);
            this.priority = priority;
        }

        @Override
        public int compareTo(Object another) {
            return comparePriority((PriorityFutureTask<T>) another);
        }

        public int comparePriority(PriorityFutureTask<T> task) {
            return task == null ? 1 : priority.getValue() - task.priority.getValue();
        }
    }

    public static class NamedThreadFactory implements ThreadFactory {
        /**
         * Static, so shared by all factories: poolNumber gives each factory its id and
         * totalThreadNum counts threads across all of them, while threadNum counts only this
         * factory's threads.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private static final AtomicInteger totalThreadNum = new AtomicInteger(1);
        private final AtomicInteger threadNum;
        private final ThreadGroup group;
        private final String namePrefix;

        public NamedThreadFactory() {
            this.threadNum = new AtomicInteger(1);
            SecurityManager s = System.getSecurityManager();
            this.group = s != null?s.getThreadGroup():Thread.currentThread().getThreadGroup();
            this.namePrefix = "pool-id-" + poolNumber.getAndIncrement();
        }

        public Thread newThread(Runnable r) {
            // The first thread of the first factory is named
            // pool-id-1-thread-id-1-total-thread-num-1; a stack size of 0 leaves the size to the
            // platform.
            Thread t = new Thread(this.group, r, this.namePrefix + "-thread-id-" + this.threadNum.getAndIncrement() + "-total-thread-num-" + totalThreadNum.getAndIncrement(), 0L);
            // New threads inherit daemon state and priority from the creating thread, so both are
            // reset: workers are non-daemon and run at Thread.NORM_PRIORITY, which is 5.
            if(t.isDaemon()) {
                t.setDaemon(false);
            }

            if(t.getPriority() != 5) {
                t.setPriority(5);
            }

            return t;
        }
    }
}
