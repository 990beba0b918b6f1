/*
 * Runs doInBackground2 on a pooled worker thread and delivers its result to the main thread.
 * executeOnExecutor moves the task from PENDING to RUNNING, calls onPreExecute on the caller's
 * thread, then submits a FutureTask that wraps a WorkerCallable. The worker posts its own result.
 * done() posts a null result only when cancellation kept the worker from ever starting. A shared
 * main-looper handler receives the message and calls finish, which chooses onPostExecute or
 * onCancelledResult and marks the task FINISHED, so each instance runs once.
 */
package com.ixvotec.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BackgroundTask<Params, Progress, Result> {

	/**
	 * One factory is used by all four executors, so the name counter is shared across every pool.
	 */
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "AsyncTask #" + threadNumber.getAndIncrement());
		}
	};

	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(
			10);

	/**
	 * Three core threads, at most 128, and extra idle threads expire after one second; the queue
	 * holds 10 tasks. Extra threads start only when the queue is full. With 3 tasks running and 10
	 * queued, the 14th submission starts a fourth thread. With 128 busy threads and a full queue,
	 * submission throws RejectedExecutionException.
	 */
	public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(
			3, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);
	public static final Executor THREAD_POOL_EXECUTOR_FOR_CATEGORY = new ThreadPoolExecutor(
			3, 128, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), threadFactory);
	public static final Executor THREAD_POOL_EXECUTOR_FOR_RESULTPAGE = new ThreadPoolExecutor(
			3, 128, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), threadFactory);
	/**
	 * Same sizing, but a task that would be rejected is dropped silently instead. Its future never
	 * runs, so none of its callbacks fire.
	 */
	public static final Executor THREAD_POOL_EXECUTOR_WITH_DISCARDPOLICY = new ThreadPoolExecutor(
			3, 128, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(10), threadFactory,
			new ThreadPoolExecutor.DiscardPolicy());

	/**
	 * Bound to the main looper, so finish, onPostExecute and onProgressUpdate run on the main
	 * thread.
	 */
	private static final InternalHandler mainHandler = new InternalHandler(
			Looper.getMainLooper());
	/**
	 * Executor used by execute().
	 */
	private static volatile Executor defaultExecutor = THREAD_POOL_EXECUTOR;

	private final FutureTask<Result> future;
	/**
	 * Set when the worker actually starts. done() checks it so that a task cancelled before it ran
	 * still gets one result message.
	 */
	private final AtomicBoolean taskInvoked = new AtomicBoolean();
	private final WorkerCallable<Params, Result> worker;

	/**
	 * Written on the calling thread and the main thread; volatile makes each write visible to the
	 * other thread.
	 */
	private volatile Status status = Status.PENDING;

	public enum Status {

		PENDING,

		RUNNING,

		FINISHED,
	}

	protected void onPreExecute() {
	}

	/**
	 * Runs on a pool thread at background priority. Its return value reaches onPostExecute, or
	 * onCancelledResult if the task was cancelled in the meantime.
	 */
	protected abstract Result doInBackground2(Params... params);

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelledResult(Result result) {
		onCancelled();
	}

	protected void onCancelled() {
	}

	public final boolean isCancelled() {
		return future.isCancelled();
	}

	/**
	 * Delegates to the future. A task cancelled while running still posts its result, and finish
	 * then routes it to onCancelledResult.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		return future.cancel(mayInterruptIfRunning);
	}

	public BackgroundTask() {
		worker = new WorkerCallable<Params, Result>() {
			public Result call() throws Exception {
				taskInvoked.set(true);
				Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
				// The worker posts its own result so that a cancel during the run does not lose
				// it.
				return postResult(doInBackground2(params));
			}
		};

		future = new FutureTask<Result>(worker) {
			@Override
			protected void done() {
				// get() does not block because done() runs after the future completes. A cancelled
				// future throws CancellationException, and a failure in doInBackground2 arrives as
				// ExecutionException and is rethrown on the pool thread.
				try {
					Result result = get();
					postResultIfNotCancelled(result);
				} catch (InterruptedException e) {
					Log.w("AsyncTask", e);
				} catch (ExecutionException e) {
					throw new RuntimeException(
							"An error occured while executing doInBackground()",
							e.getCause());
				} catch (CancellationException e) {
					postResultIfNotCancelled(null);
				} catch (Throwable t) {
					throw new RuntimeException(
							"An error occured while executing "
									+ "doInBackground()", t);
				}
			}
		};
	}

	private void postResultIfNotCancelled(Result result) {
		if (!taskInvoked.get()) {
			postResult(result);
		}
	}

	private Result postResult(Result result) {

		// Message code 1 carries this task and its result to InternalHandler.
		mainHandler.obtainMessage(1, new TaskResult<Result>(this, result))
				.sendToTarget();
		return result;
	}

	public final Status getStatus() {
		return status;
	}

	public final BackgroundTask<Params, Progress, Result> execute(
			Params... params) {
		return executeOnExecutor(defaultExecutor, params);
	}

	public final BackgroundTask<Params, Progress, Result> executeOnExecutor(
			Executor exec, Params... params) {
		// Throws IllegalStateException if the task is RUNNING or FINISHED.
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task is already running.");
			case FINISHED:
				throw new IllegalStateException(
						"Cannot execute task:"
								+ " the task has already been executed "
								+ "(a task can be executed only once)");
			default:
				break;
			}
		}

		status = Status.RUNNING;

		onPreExecute();

		// The params are stored before submission, so the pool thread sees them when call() runs.
		worker.params = params;
		exec.execute(future);

		return this;
	}

	/**
	 * Runs on the main thread. Status becomes FINISHED only after the chosen callback returns.
	 */
	private void finish(Result result) {
		if (isCancelled()) {
			onCancelledResult(result);
		} else {
			onPostExecute(result);
		}
		status = Status.FINISHED;
	}

	private static abstract class WorkerCallable<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}

	private static class InternalHandler extends Handler {
		public InternalHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			TaskResult result = (TaskResult) msg.obj;
			switch (msg.what) {
			// Code 1 finishes the task with data[0]; code 2 passes the whole array to
			// onProgressUpdate.
			case 1:
				result.task.finish(result.data[0]);
				break;
			case 2:
				result.task.onProgressUpdate(result.data);
				break;
			}
		}
	}

	private static class TaskResult<Data> {
		final BackgroundTask task;
		final Data[] data;

		TaskResult(BackgroundTask task, Data... data) {
			this.task = task;
			this.data = data;
		}
	}
}
