/*
 * Static entry point of the payment SDK. initSDK and jsPay check their input, prepare native code
 * and CommonVars from the Intent extras, then start a worker thread that runs the upgrade check
 * and loads the core module. That chain is checkAndUpgrade or its inline copy, then
 * UpgradeCallback, then loadCoreModule, which invokes InitSdk or JsPay and starts SDKService on
 * success. pay hands the extras to the Pay dispatcher and filters out open-status codes before
 * calling back. exitSDK uses CommonVars.context, which pay sets. sUpgradeCtrl is created lazily
 * and shared by every path that checks for upgrades.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.SharePreferenceCustom;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.helper.IspHelper;
import cn.uc.paysdk.helper.NativeLoader;
import cn.uc.paysdk.helper.PayUtils;
import cn.uc.paysdk.helper.SdkLog;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.module.ModuleManager;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.upgrade.SdkUpgradeController;

/**
 * SDK 核心封装
 */
public class SDKCore {

    private final static String TAG = "SDKCore";

    private static int sIntegrationMode = 0;
    /**
     * Created by the first upgrade check on either worker thread and reused afterwards;
     * UpgradeCallback also calls checkUpgrade on it again after a plugin upgrade.
     */
    private static SdkUpgradeController sUpgradeCtrl = null;

    private SDKCore() {
    }

    public static void registerEnvironment(final Application application) {
        SdkLog.log(TAG, "registerEnvironment start ...");
        long startTime = System.currentTimeMillis();
        // With an empty operator string the switch is skipped, so registration only writes its
        // timing logs.
        String iop = PhoneInfoUtil.getOperator(application);
        if (!TextUtils.isEmpty(iop)) {
            // Only a mapping result of 1 loads the extra library and initializes it with the
            // application; every other result does nothing.
            switch (PhoneInfoUtil.getOperatorByMnc(iop)) {
                case 1:
                    IspHelper.loadMegjbLibrary();
                    IspHelper.initMm(application);
                    break;
                default:
                    break;
            }
        }
        SdkLog.log(TAG, "registerEnvironment end ...");
        // The detail log carries the elapsed milliseconds since startTime, for example 1200 when
        // loading took 1.2 seconds.
        Logger.logWithDetail(TAG, "SDKCore",
                "registerEnvironment", "registerEnvironment time consume="
                + (System.currentTimeMillis() - startTime), false, "");
    }

    /**
     * Unlike reportError, this neither checks for null nor catches, so callers must already hold a
     * non-null listener.
     */
    private static void notifyError(SDKCallbackListener callBack, SDKError error) {
        callBack.onErrorResponse(error);
    }

    /**
     * SDK的初始化入口方法
     *
     * @param context
     * @param data
     * @param listener
     * @throws SDKError
     *             初始化回调监听为空
     */
    public static void initSDK(final Activity context, final Intent data,
            final SDKCallbackListener listener) throws SDKError {
        // Holds the failure for the finally block: 0 means none, 1 means a null listener, 5 means
        // an exception while preparing parameters.
        int initErrorCode = 0;
        String initErrorMsg = "";
        try {
            PayUtils.checkSdkUpdate(context);
            // The SDKError thrown here is caught below, where the listener is still null, so a
            // fresh SDKError reaches the caller and finally logs code 1.
            if (listener == null) {
                initErrorCode = 1;
                initErrorMsg = "listen is null";
                throw new SDKError("初始化回调监听为空!");
            }
            // A null data throws NullPointerException here, which the catch turns into code 5 and
            // an SDKError with code -258 sent to the listener.
            final Bundle extras = data.getExtras();
            // Without extras, native and CommonVars setup are skipped, but the upgrade thread
            // still starts and receives a null bundle.
            if (extras != null) {
                // 通知so库初始化
                NativeLoader.initNative(context, extras);
                // 初始化公共变量
                CommonVars.initVars(context, extras);
            }
            // 初始化日志功能
            Logger.init("shell_logs");
            // The upgrade check and module loading run off the caller's thread, so initSDK returns
            // before the listener hears any result.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkAndUpgrade(context, extras, false, listener);
                }
            }).start();
        } catch (Exception e) {
            if (listener == null) {
                throw new SDKError("初始化回调监听为空!");
            }
            initErrorCode = 5;
            // An exception with message "x" yields "初始化准备参数过程出错:x"; a null or empty message leaves
            // only the prefix.
            if (!TextUtils.isEmpty(e.getMessage())) {
                initErrorMsg = "初始化准备参数过程出错:"
                        + e.getMessage();
            } else {
                initErrorMsg = "初始化准备参数过程出错:";
            }
            listener.onErrorResponse(new SDKError(initErrorMsg,
                    -258));
        } finally {
            // Runs whether or not preparation failed; a null data leaves GAME_ID unchanged.
            if (data != null) {
                CommonVars.GAME_ID = data.getStringExtra("game_id");
            }
            // The start entry is always written; a fail entry follows only when a code was set and
            // its message is non-empty.
            InitLog.start(SharePreferenceCustom.getUserdata(context,
                    CommonVars.SDK_VERSION));
            if (initErrorCode > 0 && !TextUtils.isEmpty(initErrorMsg)) {
                InitLog.fail(SharePreferenceCustom.getUserdata(context,
                        CommonVars.SDK_VERSION), initErrorCode,
                        initErrorMsg);
            }
        }
    }

    /**
     * Listener given to the CheckAndDownload dispatcher. Whatever the upgrade result, it ends in
     * loadCoreModule, except when a reload after an upgrade leaves no usable core module.
     */
    static class UpgradeCallback implements SDKCallbackListener {

        private final Activity activity;
        private final Bundle data;
        private final SDKCallbackListener listener;
        private final boolean isJsInvoke;

        public UpgradeCallback(Activity activity, Bundle data,
                boolean isJsInvoke, SDKCallbackListener listener) {
            this.activity = activity;
            this.data = data;
            this.listener = listener;
            this.isJsInvoke = isJsInvoke;
        }

        @Override
        public void onSuccessful(int code, Response response) {
            SdkLog.log(TAG, "检查升级成功!");
            Logger.markSuccess("upgrade", CommonVars.GAME_ID);
            // Code 1 means plugins were upgraded, so the controller is rechecked and modules are
            // reloaded before the new core module is used.
            if (code == 1) {
                // 插件进行了升级，需要重新检查和加载
                sUpgradeCtrl.checkUpgrade();
                ModuleManager.reload();
                // Both conditions must hold; otherwise InitLog records code 6 and the listener
                // gets an error instead of a load attempt.
                if (ModuleManager.getInstance().isLoaded()
                        && ModuleManager.getInstance().getCoreModule() != null) {
                    loadCoreModule(activity, data, isJsInvoke, listener);
                } else {
                    InitLog.fail(
                            SharePreferenceCustom.getUserdata(activity,
                                    CommonVars.SDK_VERSION),
                            6,
                            "升级后加载核心模块失败!");
                    notifyError(listener, new SDKError("加载核心模块失败!"));
                }
            } else {
                // 加载核心模块
                loadCoreModule(activity, data, isJsInvoke, listener);
            }
        }

        /**
         * An upgrade error does not stop initialization; the existing core module is loaded
         * anyway.
         */
        @Override
        public void onErrorResponse(SDKError error) {
            // 还是继续加载核心模块
            loadCoreModule(activity, data, isJsInvoke, listener);
        }
    }

    /**
     * Expects a non-null listener, since every failure path calls notifyError, which does not
     * check for null.
     */
    static void checkAndUpgrade(final Activity context, final Bundle data,
            final boolean isJsInvoke, final SDKCallbackListener listener) {
        if (sUpgradeCtrl == null) {
            sUpgradeCtrl = new SdkUpgradeController(context);
        }
        sUpgradeCtrl.checkUpgrade();
        // Without a core module there is nothing to dispatch to, so the listener gets an error,
        // InitLog records code 6 and no load is tried.
        if (null != ModuleManager.getInstance().getCoreModule()) {// 首先判断是否加载激活了核心模块。
            IDispatcher dispather = ModuleManager.getInstance().getDispatcher(
                    Commands.CheckAndDownload);
            // A missing upgrade dispatcher is logged as warning 5007 and marked as a module-load
            // failure, then loading proceeds without an upgrade.
            if (null == dispather) {
                // 获取不到检查升级模块，直接加载核心模块
                SdkLog.warn(TAG,
                        5007,
                        "获取检查升级模块失败");
                Logger.markFail("upgrade", "upgrade.load_module_error",
                        CommonVars.GAME_ID);
                loadCoreModule(context, data, isJsInvoke, listener);
            } else {
                // 监听下层功能插件的执行结果。
                SdkLog.log(TAG,
                        "开始调用检查升级接口：CheckAndDownload");
                // The rest of initialization continues in UpgradeCallback, with isJsInvoke passed
                // through so the right init command is chosen later.
                dispather.invoke(Commands.CheckAndDownload, data, context,
                        new UpgradeCallback(context, data, isJsInvoke, listener));
            }
        } else {
            // 核心模块加载失败。直接返回，不应该继续进行。
            SdkLog.warn(TAG,
                    5008, "加载模块失败!");
            notifyError(listener, new SDKError("加载模块失败!"));
            InitLog.fail(SharePreferenceCustom.getUserdata(context,
                            CommonVars.SDK_VERSION),
                    6,
                    "核心插件加载失败");
        }
    }

    /**
     * 设置debug状态.
     */
    public static void setDebugMode(boolean isDebug) {
        // A global flag read by other SDK code through CommonVars.
        CommonVars.debugMode = isDebug;
    }

    /**
     * js 支付。
     *
     * @param context
     *            上下文对象
     * @param anuPayInfo
     *            支付信息
     * @param data
     *            Intent 对象。
     * @param listener
     *            回调方法。
     * @throws Exception
     *             回调监听为null
     */
    public static void jsPay(final Activity context, final String anuPayInfo,
            final Intent data, final SDKCallbackListener listener)
            throws Exception {
        // Checks run in this order: a null listener throws, while a null context, a null Intent or
        // empty pay info each report through the listener and return.
        PayUtils.checkSdkUpdate(context);
        if (listener == null) {
            throw new SDKError("初始化回调监听为空!");
        }
        if (context == null) {
            listener.onErrorResponse(new SDKError("初始化上下文对象为空!"));
            return;
        }
        if (data == null) {
            listener.onErrorResponse(new SDKError("初始化Intent对象为空!",
                    4096));
            return;
        }
        if (TextUtils.isEmpty(anuPayInfo)) {
            listener.onErrorResponse(new SDKError("PayInfo数据为空!",
                    4096));
            return;
        }
        // Extras are read after parsing so they include whatever parsePayInfo stored, and the raw
        // pay info string is also kept under "pay_info".
        PayUtils.parsePayInfo(anuPayInfo, data);
        final Bundle bundle = data.getExtras();
        bundle.putString("pay_info", anuPayInfo);
        // 初始化Java代码与native之间的数据关联
        int initNativeReturn = NativeLoader.initNative(context, bundle);
        // Any non-zero result aborts with code 4114; a return of 3 gives the message "so 初始化失败!
        // code=3".
        if (initNativeReturn != 0) {
            listener.onErrorResponse(new SDKError("so 初始化失败! code="
                    + initNativeReturn, 4114));
            return;
        }
        // 初始化公共变量
        SDKError error = CommonVars.initVars(context, bundle);
        // A non-null error from initVars stops here, so neither logging setup nor the worker
        // thread starts.
        if (error != null) {
            Logger.markFail("init", "init.pay_png_error", CommonVars.GAME_ID);
            listener.onErrorResponse(error);
        } else {
            // 初始化日志功能
            Logger.init("shell_logs");
            // Repeats checkAndUpgrade with isJsInvoke fixed to true, so loading uses JsPay. It
            // differs only in also marking init.load_module_error and in its InitLog message when
            // the core module is missing.
            new Thread(new Runnable() {
                @Override
                public void run() {
                	if (sUpgradeCtrl == null) {
    					sUpgradeCtrl = new SdkUpgradeController(context);
    				}
    				sUpgradeCtrl.checkUpgrade();
                    if(null != ModuleManager.getInstance().getCoreModule()){//首先判断是否加载激活了核心模块。
                        IDispatcher dispather = ModuleManager.getInstance() .getDispatcher(Commands.CheckAndDownload);
                    	if (null == dispather) {
    						// 获取不到检查升级模块，直接加载核心模块
    						SdkLog.warn(TAG,
    								5007,
    								"获取检查升级模块失败");
    		                Logger.markFail("upgrade", "upgrade.load_module_error",
    		                        CommonVars.GAME_ID);
    						loadCoreModule(context, bundle, true, listener);
    					} else {
    						// 监听下层功能插件的执行结果。
    						SdkLog.log(TAG, "开始调用检查升级接口：CheckAndDownload");
    						dispather.invoke(Commands.CheckAndDownload, bundle, context,
    								new UpgradeCallback(context, bundle, true, listener));
    					}
                    } else {
                        Logger.markFail("init", "init.load_module_error",
                                CommonVars.GAME_ID);
                        SdkLog.warn(TAG,
                                5008,
                                "加载模块失败!");
                        InitLog.fail(SharePreferenceCustom.getUserdata(context,
                                        CommonVars.SDK_VERSION),
                                6,
                                "jspay 加载核心模块失败1!");
                        notifyError(listener, new SDKError("加载模块失败!"));
                    }
                }

            }).start();
        }
    }

    /**
     * pay 信息支付的主流程
     *
     */
    public static void pay(Activity context, Intent data,
            final SDKCallbackListener payResponse) throws Exception {
        // finally calls PayLog.start on every exit, including the throw for a null callback and
        // each early return.
        try {
            // A null callback cannot be told anything, so after logging open failure 1 the
            // SDKError with code 4100 is thrown to the caller.
            if (payResponse == null) {
                // 打开失败
                PayLog.openFail(1, "callBack is null");
                throw new SDKError("callBack is null",
                        4100);
            } else if (context == null) {
                PayLog.openFail(2, "context is null");
                // The remaining checks use codes 2 to 4 in PayLog and 4101 to 4103 in the
                // SDKError, reported through reportError.
                reportError(new SDKError("context is null",
                        4101),
                        payResponse);
                return;
            } else if (data == null) {
                PayLog.openFail(3, "intent is null");
                reportError(new SDKError("intent is null",
                        4102),
                        payResponse);
                return;
            } else if (data.getExtras() == null) {
                PayLog.openFail(4, "params is null");
                reportError(new SDKError("params is null",
                        4103),
                        payResponse);
                return;
            } else {
                // Stored globally; exitSDK later relies on this value to invoke ExitSdk and stop
                // SDKService.
                CommonVars.context = context;
                // PayIntent
                final Bundle bundle = data.getExtras();
                IDispatcher dispather = ModuleManager.getInstance() .getDispatcher(Commands.Pay);
                // No Pay dispatcher means initialization did not load the modules, so open failure
                // 6 and error 4097 are reported.
                if (dispather == null) {
                    PayLog.openFail(6,
                            "plugin load error");
                    SdkLog.error(
                            TAG,
                            5011,
                            "SDK未初始化成功，请重新初始化!");
                    reportError(
                            new SDKError(
                                    "SDK未初始化成功，请重新初始化!",
                                    4097),
                            payResponse);
                    return;
                }
                dispather.invoke(Commands.Pay, bundle, context,
                        new SDKCallbackListener() {
                            @Override
                            public void onErrorResponse(SDKError error) {
                                // Code 4112 only records an open failure and is not passed on; a
                                // null error falls to the else branch and is forwarded as null.
                                if(error != null && error.getCode() == 4112) // 只记录打开失败，不回调
                                {
                                    PayLog.openFail(error.getCode(), error.getMessage());
                                } else{
                                    PayLog.payFail(error);
                                    payResponse.onErrorResponse(error);
                                }
                            }
                            @Override
                            public void onSuccessful(int code, Response response) {
                                // Code 4111 marks the pay screen as opened and is only logged;
                                // every other code is the final result and goes to the caller.
                                if (code == 4111) // 只记录打开成功，不回调
                                {
                                    PayLog.openSuc();
                                } else {
                                    PayLog.paySuc(response);
                                    payResponse.onSuccessful(code, response);
                                }
                            }
                        });
            }
        } finally {
            PayLog.start();
        }
    }

    /**
     * 退出SDK。
     */
    public static void exitSDK(Activity context) {
        // Works from CommonVars.context rather than the argument, so nothing happens until pay has
        // stored a context.
        if (CommonVars.context != null) {
            IDispatcher dispather = ModuleManager.getInstance() .getDispatcher(Commands.ExitSdk);
            try {
                // ExitSdk is invoked with null bundle, context and listener; SDKService is stopped
                // even when no dispatcher exists.
                if (dispather != null)
                    dispather.invoke(Commands.ExitSdk, null, null, null);
                Intent SDKService = new Intent(CommonVars.context,
                        SDKService.class);
                CommonVars.context.stopService(SDKService);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the init entry point: JsPay when reached from jsPay, InitSdk otherwise. A missing
     * dispatcher or a thrown exception is logged to SdkLog and InitLog (codes 6 and 9). In
     * those cases the listener receives an error.
     */
    private static void loadCoreModule(final Activity context, Bundle data,
            final boolean isJsInvoke, final SDKCallbackListener listener) {
        try {
            // Gives the shared SdkListener this activity so plugin callbacks with code 0 can start
            // SDKActivity.
            SdkListener.getSdkListener().init(context);
            // 根据情况加载初始化函数
            final Commands command = isJsInvoke ? Commands.JsPay : Commands.InitSdk;
            // 根据设置是否需要初始化，并回调结果
            IDispatcher dispather = ModuleManager.getInstance().getDispatcher(command);
            // InitLog uses code 6 here and 9 in the catch, matching the codes used elsewhere for
            // load failures.
            if (dispather == null) {
                SdkLog.error(TAG, 5012,
                        "获取不到初始化函数!");
                InitLog.fail(SharePreferenceCustom.getUserdata(context,
                                CommonVars.SDK_VERSION),
                        6, "dispatcher is null");
                notifyError(listener, new SDKError("加载核心模块失败!"));
                return;
            }
            dispather.invoke(command, data, context,
                    new SDKCallbackListener() {
                        @Override
                        public void onErrorResponse(SDKError sdkError) {
                            SdkLog.error(TAG,
                                    5013,
                                    "初始化SDK过程失败!");
                            // The plugin's error goes to the caller first, then InitLog records
                            // code 8.
                            listener.onErrorResponse(sdkError);
                            InitLog.fail(SharePreferenceCustom.getUserdata(context,
                                            CommonVars.SDK_VERSION),
                                    8, "plugin run error");
                        }

                        @Override
                        public void onSuccessful(int code, Response response) {
                            // Code 4113 neither starts SDKService nor calls the listener, so the
                            // caller gets no callback, yet success is still logged below.
                            if (code != 4113) {
                                SdkLog.log(TAG,
                                        "初始化成功，启动SDKService!");
                                // 启动SDKService。
                                Intent serviceIntent = new Intent(context,
                                        SDKService.class);
                                context.startService(serviceIntent);
                                listener.onSuccessful(code, response);
                            }
                            InitLog.suc(SharePreferenceCustom.getUserdata(context,
                                            CommonVars.SDK_VERSION));
                            // After success is logged, the value stored under the SDK_VERSION key
                            // is overwritten with an empty string.
                            SharePreferenceCustom.saveUserdata(context,
                                    CommonVars.SDK_VERSION, "");
                        }

                    });
        } catch (Exception e) {
            // Any exception during loading, including one thrown by the listener inside a
            // synchronous invoke, is logged with code 9 and turned into a generic load error.
            SdkLog.error(TAG, 5013,
                    e.getMessage());
            InitLog.fail(SharePreferenceCustom.getUserdata(context,
                            CommonVars.SDK_VERSION),
                    9, e.getMessage());
            notifyError(listener, new SDKError("加载核心模块失败!"));
        }

    }

    /**
     * Tolerates a null listener and catches anything it throws, so a faulty callback cannot break
     * out of pay's early returns.
     */
    private static void reportError(SDKError sdkError, SDKCallbackListener payResponse) {
        if (payResponse != null) {
            try {
                payResponse.onErrorResponse(sdkError);
            } catch (Throwable t) {
                SdkLog.log(TAG, t.getMessage());
            }
        }
    }
}
