/*
 * Runs tasks on the GL thread, holding them back while the app activity is missing or not resumed.
 * addTask hops to the main thread to check the activity, then either queues the task or hands it
 * straight to the GL thread. execute later moves every queued task to the GL thread in one batch,
 * and clear drops queued tasks without running them.
 */
package com.ixvotec.util;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.tile2.ui.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GlTaskQueue {

    private static List<Task> tasks = new ArrayList<>();
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The resume check runs later, when the posted Runnable runs on the main thread, so the
     * activity's state at that moment decides whether the task is queued.
     */
    public static synchronized void addTask(final Task task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppActivity activity = (AppActivity) AppActivity.getActivityRef();
                if (activity == null || !activity.mResume) {
                    tasks.add(task);
                } else {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            task.execute();
                        }
                    });
                }
            }
        });
    }

    public static synchronized void clear() {
        tasks.clear();
    }

    public static synchronized void execute() {
        if (tasks.size() == 0) {
            return;
        }

        // The batch runs from a copy, and the shared list is emptied first, so each queued task is
        // handed over once and later additions wait for the next execute.
        final List<Task> pending = new ArrayList<>();
        for (Task task : tasks) {
            pending.add(task);
        }
        tasks.clear();

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                for (Task task : pending) {
                    task.execute();
                }
            }
        });
    }

    public interface Task {
        void execute();
    }
}
