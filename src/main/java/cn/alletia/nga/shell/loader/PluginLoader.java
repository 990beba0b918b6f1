/*
 * Loads a plugin entry object from an APK on disk on a background thread, then forwards named API
 * calls to it. Callers go through invoke2: when no Invoker is held yet, the call queues a Callback
 * and starts at most one load, and the queued API call later runs from that callback on the loader
 * thread; otherwise the call is forwarded at once. The load prepares a soft link, cleans
 * unverified directories, applies any pending patch, resets the plugin when the bundled asset
 * version is newer, checks the APK signature and then instantiates the entry through a
 * DexClassLoader. Stages and errors are gathered in LoadResult objects and recorded by LoadTracker
 * before the queued callbacks are notified.
 */
package cn.alletia.nga.shell.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.alletia.nga.shell.Invoker;
import cn.alletia.nga.shell.callback.Callback;
import cn.alletia.nga.shell.loader.dir.PluginDirHelper;
import cn.alletia.nga.shell.loader.result.LoadResult;
import cn.alletia.nga.shell.loader.result.LoadStage;
import cn.alletia.nga.shell.loader.result.LoadTracker;
import cn.alletia.nga.shell.loader.result.ResultCallback;
import cn.alletia.nga.shell.update.UpdateManager;
import cn.alletia.nga.shell.log.ShellLogger;
import cn.alletia.nga.shell.natives.SoftLinkHelper;
import cn.alletia.nga.shell.util.AppVersion;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 加载Loader工具类
 *
 * 具体过程如下：
 *
 * 创建软链接--->校验loader是否过期--->加载loaderApk
 */
public class PluginLoader {

    /**
     * Set while a background load runs, so later loadFramework calls only queue their callback
     * instead of starting a second load; cleared in the result callback before any callback is
     * notified.
     */
    private volatile boolean loading = false;
    /**
     * Callbacks waiting for the current load; copy-on-write so notification can iterate while
     * other threads add entries, and the notify methods empty it after each load.
     */
    private final List<Callback<Invoker>> callbacks = new CopyOnWriteArrayList<>();

    /** Loader 入口  */
    private volatile Invoker invoker;
    /**loader apk路径*/
    private String pluginDir;

    private PluginLoader() {
    }

    /**
     * Holder idiom: the single instance is created on the first getInstance call, with thread
     * safety given by class initialization.
     */
    private static class InstanceHolder {
        private static final PluginLoader instance = new PluginLoader();
    }

    public static PluginLoader getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * Returns the API result only when the Invoker is already loaded; when a load is triggered
     * this returns null, and the API runs later on the loader thread with its result discarded.
     */
    public Object invoke2(final String api, final Context context, final Object... apiArgs) {

        Object result = null;
        if (null == invoker) {
            loadFramework(context, new Callback<Invoker>() {
                @Override
                public void onSuccess(final Invoker data) {
                    invokeInternal(api, context, apiArgs);
                }

                @Override
                public void onFailure(int errorCode, String errorMessage) {
                    ShellLogger.error("init framework failure, code:%s, msg:%s", errorCode, errorMessage);
                }
            });
        } else {
            result = invokeInternal(api, context, apiArgs);
        }
        return result;
    }

    /**
     * invoke the framework api
     *
     * @param api      api
     * @param context  context
     * @param apiArgs args
     * @return result 如果有返回值则不为null，否则为null
     */
    private Object invokeInternal(String api, Context context, Object[] apiArgs) {
        Object result = null;
        if (null != invoker) {

            int apiArgsLen = null == apiArgs ? 0 : apiArgs.length;

            // Argument layout for Invoker.invoke is context, then the loader APK path, then the
            // caller's arguments; e.g. two apiArgs give an array of length 4 with them at indexes
            // 2 and 3, and null apiArgs give length 2.
            Object[] newArgs = new Object[apiArgsLen + 2];
            newArgs[0] = context;
            newArgs[1] = pluginDir;

            if (null != apiArgs) {
                System.arraycopy(apiArgs, 0, newArgs, 2, apiArgsLen);
            }
            result = invoker.invoke(api, newArgs);
        } else {
            // 无框架
            ShellLogger.debug("init ads framework fail, plugin is null");
        }
        return result;
    }

    /**
     * Synchronized so adding the callback and checking and setting loading cannot interleave
     * between threads; only a caller arriving while idle starts a worker.
     */
    private synchronized void loadFramework(final Context context, final Callback<Invoker> callback) {
        callbacks.add(callback);

        if (!loading) {
            loading = true;
            // A new single-thread executor per load; shutting it down right after submitting lets
            // its thread end once the task finishes.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    long startTime = System.currentTimeMillis();

                    // Reset before each attempt so the recorded stages and timing belong only to
                    // this load.
                    LoadTracker.reset();
                    loadInternal(context, new ResultCallback<LoadResult<Invoker>>() {
                        @Override
                        public void onResult(LoadResult<Invoker> result) {
                            // Assigned before notification so callbacks that reach invokeInternal
                            // see the loaded instance; a null plugin here means the load failed.
                            invoker = result.getPlugin();
                            loading = false;
                            if (invoker != null) {
                                LoadTracker.recordSuccess(startTime, result.getStages(), result.getDetails());
                                notifySuccess(invoker);
                            } else {
                                int errorCode = result.getErrorCode();
                                String errorMsg = result.getErrorMessage();
                                LoadTracker.recordFailure(startTime, result.getStages(), result.getDetails());
                                notifyFailure(errorCode, errorMsg);
                            }

                        }
                    });
                }
            });
            executor.shutdown();
        }
    }

    /**
     * Runs the load steps in order and delivers one LoadResult to a non-null callback in both
     * branches; error codes used are 100 for an exception, 201 for a signature mismatch and 202
     * from loadPluginEntry.
     */
    private void loadInternal(Context context, ResultCallback<LoadResult<Invoker>> callback) {
        LoadResult<Invoker> result = new LoadResult<>(null);
        // 记录开始加载时间
        result.setStartTime(System.currentTimeMillis());

        // When soft-link preparation reports false, every later step is skipped and the result,
        // with that sub-result attached but no plugin, is delivered as a failure.
        LoadResult<Boolean> isCreateSoftLinkSuccess = SoftLinkHelper.getInstance().prepare(context);
        result.attachSubResult(isCreateSoftLinkSuccess);
        // 软连接建立成功
        if (isCreateSoftLinkSuccess.getPlugin()) {
            // 过程中有各种校验，需要记录检验结果后存储到loadTracker中
            LoadResult<Invoker> subResult = new LoadResult<Invoker>(null);
            // Any Throwable below becomes error 100; the finally block still copies the plugin
            // from subResult, which stays the empty placeholder unless loadPluginEntry ran, so the
            // callback fires with either a loaded or a null plugin.
            try {
                // 创建PluginDir辅助类
                PluginDirHelper pluginDirHelper = new PluginDirHelper(context);
                // create soft link
                pluginDirHelper.createSoftLink();

                result.addStage(LoadStage.CREATE_SOFT_LINK_SUCCESS);
                pluginDirHelper.cleanUnverifiedDir();
                result.addStage(LoadStage.CLEAN_UNVERIFIED_DIR_SUCCESS);

                UpdateManager updateManager = new UpdateManager(pluginDirHelper.getBaseDir());
                // Only when applyPatch returns true is the module version computed from the patch
                // version and passed to installOnlineUpdate.
                if (updateManager.applyPatch(context)) {
                    result.addStage(LoadStage.APPLY_UPDATE_START);
                    String curVersion = AppVersion.getModuleVersion(context, pluginDirHelper.getBaseDir(), updateManager.getPatchVersion());
                    updateManager.installOnlineUpdate(curVersion);
                }

                String assetPluginVersion = AppVersion.getAssetVersion(context, pluginDirHelper.getAssetPath());
                // When the asset bundled with the app is newer than the installed plugin, the
                // plugin directory is reset; the stage list records which branch ran.
                if (isPluginOutdated(pluginDirHelper, assetPluginVersion)) {
                    result.addStage(LoadStage.CHECK_VERSION_FAILURE);
                    pluginDirHelper.resetPlugin();
                    result.addStage(LoadStage.RESET_PLUGIN_SUCCESS);
                } else {
                    result.addStage(LoadStage.CHECK_VERSION_SUCCESS);
                }
                String loaderApkPath = pluginDirHelper.getLoaderApkPath();
                // An empty or absent path is only recorded as a stage; execution continues to the
                // signature check below.
                if (TextUtils.isEmpty(loaderApkPath) || !new File(loaderApkPath).exists()) {
                    result.addStage(LoadStage.SELECT_LOADER_APK_PATH_FAILURE);
                } else {
                    result.addStage(LoadStage.SELECT_LOADER_APK_PATH_SUCCESS);
                }
                // Stored here and passed later as the second argument of every invoke.
                pluginDir = loaderApkPath;
                // Only a signature match leads to loading the APK; on mismatch both the sub-result
                // and the overall result carry error 201.
                if (new SignatureChecker(loaderApkPath).verify(context)) {
                    subResult = loadPluginEntry(pluginDirHelper.getBaseDir(), loaderApkPath);
                } else {
                    subResult.setError(201, "verify loader apk signature fail");
                    result.setError(201, "verify loader apk signature fail");
                }
            } catch (Throwable err) {
                result.setThrowable(err);
                result.setError(100, "occur exception when init framework");
            } finally {
                if (null != callback) {
                    result.setPlugin(subResult.getPlugin());
                    result.attachSubResult(subResult);
                    callback.onResult(result);
                }
            }
        } else {
            if (null != callback) {
                callback.onResult(result);
            }
        }
    }

    /**
     * check plugin is outdated or not.
     */
    private boolean isPluginOutdated(PluginDirHelper pluginDirHelper, String assetPluginVersion) {
        // When the primary path yields no version, the fallback plugin path is read instead.
        String primaryPluginVersion = AppVersion.getInstalledVersion(pluginDirHelper.getContext(), pluginDirHelper.getPrimaryPluginPath());
        if (TextUtils.isEmpty(primaryPluginVersion)) {
            primaryPluginVersion = AppVersion.getInstalledVersion(pluginDirHelper.getContext(), pluginDirHelper.getFallbackPluginPath());
        }
        // Outdated means compareVersions returns a positive value for the asset version against
        // the installed one.
        return AppVersion.compareVersions(assetPluginVersion, primaryPluginVersion) > 0;
    }

    /**
     * Creates a class loader for the APK with optimized output in an odex folder under the base
     * directory, loads the entry class named by a Base64-encoded string and calls its static
     * no-argument method, whose return value becomes the Invoker.
     */
    private LoadResult<Invoker> loadPluginEntry(String basePluginDir, final String loaderApkPath) {
        long startTime = System.currentTimeMillis();
        String pluginOdex = basePluginDir + File.separator + "odex";
        File odexFile = new File(pluginOdex);
        if (!odexFile.exists()) {
            odexFile.mkdirs();
        }

        // This class's own loader is the parent, so the Invoker interface resolves to the same
        // type on both sides and the cast below can succeed.
        DexClassLoader pluginClassloader = new DexClassLoader(loaderApkPath, pluginOdex + File.separator, null, getClass().getClassLoader());
        try {
            LoadResult<Invoker> result = new LoadResult<>(null);
            result.setStartTime(startTime);
            result.addStage(LoadStage.CREATE_CLASSLOADER_SUCCESS);
            Class<?> cls = pluginClassloader.loadClass(new String(Base64.decode("Y24uc2lyaXVzLmFkcHNkay5sb2FkZXIudjIuUGx1Z2luRW50cnk=".getBytes(), Base64.DEFAULT)));
            result.setPlugin((Invoker) cls.getMethod(new String(Base64.decode("Z2V0SW5zdGFuY2U=".getBytes(), Base64.DEFAULT))).invoke(null));
            result.addStage(LoadStage.CREATE_PLUGIN_ENTRY_SUCCESS);
            return result;
        } catch (Throwable err) {
            LoadResult<Invoker> result = new LoadResult<>(null);
            result.setStartTime(startTime);
            result.addStage(LoadStage.CREATE_PLUGIN_ENTRY_FAILURE);
            result.setError(202, "instantiate plugin entry fail");
            // Reflection wraps exceptions thrown inside the invoked method in
            // InvocationTargetException, so its cause is stored when present to keep the real
            // error.
            if (err instanceof InvocationTargetException && err.getCause() != null) {
                result.setThrowable(err.getCause());
            } else {
                result.setThrowable(err);
            }
            return result;
        }
    }

    /**
     * notify all the callbacks of success
     *
     * @param plugin 加载到的框架
     */
    private void notifySuccess(Invoker plugin) {
        // Every queued callback gets the plugin, then the list is cleared for the next load.
        for (Callback<Invoker> callback : callbacks) {
            if (null != callback) {
                callback.onSuccess(plugin);
            }
        }
        callbacks.clear();
    }

    private void notifyFailure(int errorCode, String errorMessage) {
        // Iterates a snapshot and then removes exactly those entries, so callbacks added while
        // notifying stay queued.
        List<Callback<Invoker>> notified = new ArrayList<>(callbacks);
        for (Callback<Invoker> callback : notified) {

            if (null != callback) {
                callback.onFailure(errorCode, errorMessage);
                callbacks.remove(callback);
            }
        }
        callbacks.removeAll(notified);
    }
}
