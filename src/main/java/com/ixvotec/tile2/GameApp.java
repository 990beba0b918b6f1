/*
 * Sets the app up process by process. onCreate stores the instance and context in static fields,
 * builds the preference stores, and then runs the UI, service and web-process setup methods; each
 * one checks its own process type and does nothing in other processes. Every branch loads the
 * native game library through doLoadNativeLibraries. That method tries System.loadLibrary first,
 * then a copy under the app data directory, then the native library directory, and finally a copy
 * extracted from the APK. Listeners registered in the UI process pass push, promotion and network
 * events to the GL thread through NativeUtil. The engine and the DMC SDK read remote configuration
 * through getters that all delegate to CloudConfigManager.
 */
package com.ixvotec.tile2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixvotec.BaseApplication;
import com.ixvotec.PublicMethodImpl;
import com.ixvotec.PlatformManager;
import com.ixvotec.cloud.CloudUpdateReceiver;
import com.ixvotec.cloud.CloudConfigParams;
import com.ixvotec.cloud.CloudConfigManager;
import com.ixvotec.cloud.WifiCloudManager;
import com.ixvotec.share.ShareHelper;
import com.ixvotec.info.ProcessUtil;
import com.ixvotec.info.DeviceInfo;
import com.ixvotec.info.ChannelInfo;
import com.ixvotec.game.GameSceneManager;
import com.ixvotec.game.LanguageManager;
import com.ixvotec.game.MainPageSceneListener;
import com.ixvotec.internalpush.InternalPushFacade;
import com.ixvotec.internalpush.InternalPushManager;
import com.ixvotec.internalpush.CloseListener;
import com.ixvotec.internalpush.OpenScreenPromotion;
import com.ixvotec.internalpush.PushUpdateListener;
import com.ixvotec.service.init.ServiceInitializer;
import com.ixvotec.game.update.UpdateManager;
import com.ixvotec.game.update.stat.UpdateReporter;
import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.tile2.ui.ReportService;
import com.ixvotec.util.AppHelper;
import com.ixvotec.util.ConnectionChangedReceiver;
import com.ixvotec.util.FileStreamUtil;
import com.ixvotec.policy.gdpr.GDPRDialogs;
import com.ixvotec.util.NativeUtil;
import com.ixvotec.util.PreferenceHelper;
import com.ixvotec.util.thread.MainThreadPoster;
import com.ixvotec.util.prefs.SharedPrefsStore;
import com.cmcm.dmc.sdk.DmcSdk;
import com.cmcm.dmc.sdk.DmcSdkCallback;
import com.drarivik.cloudconfig.rcmd.RcmdCallBackHelper;
import com.drarivik.cloudconfig.util.AppEnvironment;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfig;
import com.drarivik.cloudconfig.deepcloudconfig.DeepCloudConfigLoader;
import com.xsj.crasheye.Crasheye;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ICloudConfigGetter;

public class GameApp extends BaseApplication {
    /**
     * Assigned in onCreate and read by getInstance and forceLoadNativeLibraries. It is null until
     * onCreate has run.
     */
    public static GameApp s_Instance = null;
    public final static String CRASHEYE_KEY = "YOUR_CRASHEYE_APP_KEY";
	public static Context mContext;
    /**
     * Set once any load path succeeds, which turns later doLoadNativeLibraries calls into no-ops.
     * It is static, so it is tracked per process and a failed attempt leaves it false so the next
     * call retries.
     */
    public static boolean loadSo = false;
    /**
     * Cache for getCpuName. It stays empty when /proc/cpuinfo can't be read or has no usable
     * Hardware line, so the lookup runs again on the next call.
     */
    public static String strCpuName = "";
    /**
     * Read in onCreate from the key_android_sdk_later_load preference. It controls whether the UI
     * process runs delayInit during startup.
     */
    public static boolean isQuickLoad = false;
    public static boolean isGDPREnforcedCountry = false;

    @Override
    public void onCreate() {
        // Both statics are set before super.onCreate, so they already hold values while the base
        // class's onCreate runs.
        s_Instance = this;
        mContext = getApplicationContext();
        super.onCreate();

        // Must come before the flag is read, because the flag is read through PreferenceHelper,
        // which initLibraries initialises.
        initLibraries();
        isQuickLoad = PreferenceHelper.getBoolean("key_android_sdk_later_load",false);

        // With the flag false, every process runs delayInit here. With it true, the UI and web
        // processes skip it, but the service process still runs it.
        if (!isQuickLoad || ProcessUtil.IsServiceProcess()) {
            delayInit();
        }
    }

    private void initLibraries()
    {
        ProcessUtil.init(this.mContext);

        // Two separate stores are created, one for the Java-side PreferenceHelper and one for the
        // engine's Cocos2dxHelper, each under its own preferences name.
        PreferenceHelper.init(this,
                new SharedPrefsStore(this.mContext, PreferenceHelper.getPreferencesName()));

        Cocos2dxHelper.setSharedPreferenceImpl(new SharedPrefsStore(this.mContext, Cocos2dxHelper.getSharedPreferenceName()));


        // init ui process libraries
        initUiProcess();
        // init service process libraries
        initServiceProcess();
        // init webview process libraries
        initWebProcess();
    }

    private void initUiProcess()
    {
        // check current process is ui process
        boolean isUiProc = ProcessUtil.IsUIProcess();
        if (isUiProc) {

            // Everything in this branch runs only in the UI process.
            PlatformManager.getInst().setiPublicMethod(new PublicMethodImpl());

            PayAgentHolder.createInstance().init();

            // The native library is loaded before the listeners below are registered, because
            // their callbacks call into native code through NativeUtil.
            doLoadNativeLibraries();

            // init crasheye
            initCrasheye();

            // Called only to create the receiver instance; the return value is not used.
            CloudUpdateReceiver.getInstance(mContext);

            startReportService();

            initCloudConfigGetter();

            InternalPushManager.init(this);
            // Each listener below posts its native notification through AppHelper.runOnGLThread,
            // so NativeUtil is called on the engine's GL thread and not on the thread that
            // delivered the event.
            InternalPushFacade.setSettingsPushUpdateListener(new PushUpdateListener() {
                @Override
                public void onPushUpdate() {
                    AppHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.onSettingsPushUpdate();
                        }
                    });
                }
            });
            InternalPushFacade.setFamilyGamesPushUpdateListener(new PushUpdateListener() {
                @Override
                public void onPushUpdate() {
                    AppHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.onFamilyGamesPushUpdate();
                        }
                    });
                }
            });
            OpenScreenPromotion.getInst().setListener(new CloseListener() {
                @Override
                public void onClose() {
                    AppHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.onOpenScreenClose();
                        }
                    });
                }
            });

            // The flags are worked out again here instead of passed as constants. In this branch
            // they evaluate to UI true and service false.
            initCloudConfig(mContext, ProcessUtil.IsUIProcess() , ProcessUtil.IsServiceProcess());

            initUpdateSdk();

            // Report events from the GDPR dialogs go to native reportData with statNow set to
            // false.
            GDPRDialogs.mReport = new GDPRDialogs.IReport() {
                @Override
                public void doReport(String tableName, String data) {
                    NativeUtil.reportData(tableName, data, false);
                }
            };

            GameSceneManager.getInstance().addGameSceneListener(new MainPageSceneListener());

            // Clears the native login account-selection flag at startup.
            NativeUtil.setLoginSelectAccount(false);

            ConnectionChangedReceiver.initNetType(mContext);
            // state is final so the posted Runnable can capture it and forward it to native code
            // unchanged.
            ConnectionChangedReceiver.registerNetworkListener(new ConnectionChangedReceiver.NetworkChangeListener() {
                @Override
                public void NetworkChangeNotify(final int state) {
                    AppHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            NativeUtil.notifyNetWorkChange(state);
                        }
                    });
                }
            });

            // the engine runs in this process and reads its texts from the language table
            initLanguage();
        }
    }

    /**
     * Sets up the service process: native library, config getter, crash reporting, push, cloud
     * config, engine service mode, the update SDK, the Wi-Fi receiver and the DMC SDK. Unlike the
     * UI branch, it only records the current network type and registers no network-change
     * listener.
     */
    private void initServiceProcess()
    {
        // check current process is service process
        boolean isServiceProc = ProcessUtil.IsServiceProcess();
        if (isServiceProc) {

            doLoadNativeLibraries();

            initCloudConfigGetter();

            initCrasheye();

            InternalPushManager.init(this);

            initCloudConfig(mContext, ProcessUtil.IsUIProcess() , ProcessUtil.IsServiceProcess());

            CloudUpdateReceiver.getInstance(mContext);

            Cocos2dxHelper.initByService(this);
            // The engine's exception handler is registered right after the engine is initialised
            // in service mode.
            Cocos2dxHelper.registerExceptionHandler();

            ServiceInitializer.getInstance(mContext);

            initUpdateSdk();

            // initWifiReceiver2 checks the process type again itself; inside this branch that
            // check is always true.
            initWifiReceiver2();

            initDmcSdk(this);

            ConnectionChangedReceiver.initNetType(mContext);
        }
    }

    /**
     * The web process gets only the native library, crash reporting, the cloud update receiver,
     * the config getter and the engine's service-mode init.
     */
    private void initWebProcess()
    {
        if (ProcessUtil.IsWebProcess()) {

            doLoadNativeLibraries();

            // init crasheye
            initCrasheye();

            CloudUpdateReceiver.getInstance(mContext);
            initCloudConfigGetter();

            Cocos2dxHelper.initByService(this);
        }
    }

    /**
     * The share checks run in the UI process. Image preloading and language setup run in the
     * service process; the UI process loads its language table in initUiProcess. With nothing
     * stored, the language defaults to "zh" and the country to "CN".
     */
    public void delayInit()
    {
        if (ProcessUtil.IsUIProcess()) {
            //初始化微信和QQ的cocos桥接
            ShareHelper.getInstance().isSupportWechat();
            ShareHelper.getInstance().isSupportQQ();
        }
        if (ProcessUtil.IsServiceProcess()) {
            preloadImages();
        }

        //初始化语言
        if (ProcessUtil.IsServiceProcess()) {
            initLanguage();
        }
    }

    private void initLanguage()
    {
        // Stored values take priority over the defaults. For example, a stored language of "en"
        // with no stored country gives init(this, "en", "CN").
        String language = PreferenceHelper.getString("key_language_selected", "zh");
        String country = PreferenceHelper.getString("key_country_selected", "CN");
        LanguageManager.getInstance().init(this,language,country);
    }

    /**
     * Bound to the main looper when the field is initialised, so post and postDelayed always run
     * their Runnables on the main thread, whatever thread calls them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public void post(Runnable runnable){mHandler.post(runnable);}
    public void postDelayed(Runnable runnable,int delayMillis){mHandler.postDelayed(runnable,delayMillis);}

    private void startReportService(){
        // Starts ReportService with no extras; preloadImages starts the same service with a
        // command flag.
        Intent serviceIntent = new Intent(getApplicationContext(), ReportService.class);
        startService(serviceIntent);
    }


    private void initCrasheye()
    {
        // Errors from crash-reporter setup are printed and startup continues. Only Exception is
        // caught here, so Errors still propagate.
        try {
            // init crasheye
            Crasheye.initWithNativeHandle(this, CRASHEYE_KEY);
            Crasheye.enableLogging(false);
        }catch (Exception ce) {
            ce.printStackTrace();
        }
    }

    private void initCloudConfig(Context context, boolean isUiProcess, boolean isServiceProcess) {
        // The channel comes from NativeUtil. In both callers the native library load has already
        // been attempted before this runs.
        AppEnvironment.init(NativeUtil.getChannel(), "tiles_cn", true, true);
        AppEnvironment.setApplicationContext(context);
        DeepCloudConfig.getInstance().init(isUiProcess, isServiceProcess);
        RcmdCallBackHelper.initCallBack(new CloudConfigParams());

        // The reload runs later on the main thread. setInitRcmdFinished is called only after
        // reloadData returns, so it marks the end of that reload.
        MainThreadPoster.post(new Runnable() {
            @Override
            public void run() {
                DeepCloudConfigLoader.getInstance().reloadData();
                AppEnvironment.setInitRcmdFinished();
            }
        });
    }

    private void initDmcSdk(Context context) {
        DmcSdk.getInstance().setFuncType(1002);
        // Every typed lookup the SDK makes is answered by CloudConfigManager with the caller's
        // default.
        DmcSdk.getInstance().startup(context, 0, new DmcSdkCallback() {
            @Override
            public String getStringValue(Integer function, String section, String key, String defaultV) {
                return CloudConfigManager.getInstance().getStringValue(function, section, key, defaultV);
            }

            @Override
            public boolean getBoolValue(Integer function, String section, String key, boolean defaultV) {
                return CloudConfigManager.getInstance().getBooleanValue(function, section, key, defaultV);
            }

            @Override
            public int getIntValue(Integer function, String section, String key, int defaultV) {
                return CloudConfigManager.getInstance().getIntValue(function, section, key, defaultV);
            }

            @Override
            public long getLongValue(Integer function, String section, String key, long defaultV) {
                return CloudConfigManager.getInstance().getLongValue(function, section, key, defaultV);
            }

            @Override
            public double getDoubleValue(Integer function, String section, String key, double defaultV) {
                return CloudConfigManager.getInstance().getDoubleValue(function, section, key, defaultV);
            }
        });
    }


    private void preloadImages() {
        Intent serviceIntent = new Intent(GameApp.this, ReportService.class);
        // This boolean extra tells ReportService to preload images instead of doing its plain
        // start.
        serviceIntent.putExtra("command_preload_image", true);
        startService(serviceIntent);
    }

    /**
     * Loads libcocos2dcpp.so from a lib folder beside the files directory. For example, files dir
     * /data/data/pkg/files gives /data/data/pkg/lib/libcocos2dcpp.so. A missing file, an Exception
     * or an UnsatisfiedLinkError each return false. ai and pi are only null-checked.
     */
    private boolean loadLibFromFilesDir(ApplicationInfo ai, PackageInfo pi) {
        if (ai == null || pi == null) {
            return false;
        }

        try {
            String filesDir = this.getFilesDir().getParentFile().getAbsolutePath();
            final String myLibPath = filesDir + "/lib/libcocos2dcpp.so";
            File libFileMy = new File(myLibPath);
            if (libFileMy.exists()) {
                System.load(myLibPath);
                return true;
            } else {
                Log.d("nativelib", myLibPath + " not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Loads the library from ApplicationInfo.nativeLibraryDir. It returns false if the file is
     * missing or loading fails.
     */
    private boolean loadLibFromNativeDir(ApplicationInfo ai, PackageInfo pi) {
        if (ai == null || pi == null) {
            return false;
        }

        try {
            Log.d("nativelib", "source dir: " + ai.sourceDir);
            Log.d("nativelib", "native lib dir: " + ai.nativeLibraryDir);

            final String nativeLibPath = ai.nativeLibraryDir +
                    File.separator + "libcocos2dcpp.so";
            File libFileNative = new File(nativeLibPath);
            if (libFileNative.exists()) {
                System.load(nativeLibPath);
                return true;
            } else {
                Log.d("nativelib", nativeLibPath + " not exist");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();

        }

        return false;
    }

    /**
     * Unlike the two other fallbacks, this one rethrows an UnsatisfiedLinkError, so a failed load
     * of the extracted file leaves doLoadNativeLibraries and reaches its caller.
     */
    private boolean loadLibFromExtractedApk(ApplicationInfo ai, PackageInfo pi) {
        if (ai == null || pi == null) {
            return false;
        }

        try {
            File selfLibFile = extractLibFromApk(ai.sourceDir, pi.lastUpdateTime,
                    pi.versionCode);
            if (selfLibFile != null && selfLibFile.exists()) {
                System.load(selfLibFile.getAbsolutePath());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            throw e;
        }

        return false;
    }

    /**
     * Static entry point that does nothing before onCreate has set s_Instance.
     */
    public static  void forceLoadNativeLibraries() {
        if (s_Instance == null) {
            return;
        }

        s_Instance.doLoadNativeLibraries();
    }

    public void doLoadNativeLibraries() {

        if (!loadSo) {
            ApplicationInfo ai = null;
            PackageInfo pi = null;
            try {
                // The library name is taken from the android.app.lib_name meta-data. A missing
                // bundle or key ends in an exception that is caught below, which sends control to
                // the fallbacks.
                ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES |
                        PackageManager.GET_META_DATA);
                pi = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);

                String nativeLibPath = ai.nativeLibraryDir;
                System.loadLibrary(ai.metaData.getString("android.app.lib_name"));
                loadSo = true;
            } catch (Exception e) {
                loadSo = false;
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {
                loadSo = false;
                e.printStackTrace();
            }

            // Fallbacks are tried in order: files dir, native dir, extracted copy. The first
            // success sets loadSo and returns. If the package lookup itself failed, ai and pi are
            // null and every fallback returns false at once.
            if (loadSo == false) {
                Log.d("nativelib", "======== auto load lib failed, try load custom at " + DeviceInfo.getProcessName(this) );

                boolean tmp = loadLibFromFilesDir(ai, pi);
                if (tmp) {
                    loadSo = true;
                    return;
                }

                tmp = loadLibFromNativeDir(ai, pi);
                if (tmp) {
                    loadSo = true;
                    return;
                }

                tmp = loadLibFromExtractedApk(ai, pi);
                if (tmp) {
                    loadSo = true;
                    return;
                }
            }
        }
    }

    /**
     * The cached copy is named after the install. For example, lastUpdateTime 123456 and
     * versionCode 42 give selflib/123456_42_libcocos2dcpp.so, so an app update changes the name
     * and the old copy is not reused. Returns the file, or null when extraction or the rename
     * fails.
     */
    private File extractLibFromApk(String apkPath, long lastUpdateTime, int versionCode) {
        File ret = null;
        Log.d("nativelib", "start extracting lib from apk");
        String filesDir = this.getFilesDir().getParentFile().getAbsolutePath();

        String selfLibDirPath = filesDir + "/selflib";
        String libPath = selfLibDirPath +
                File.separator +
                String.valueOf(lastUpdateTime) +
                "_" +
                String.valueOf(versionCode) +
                "_libcocos2dcpp.so";
        File libFile = new File(libPath);
        // An existing copy under the current name is used as is.
        if (libFile.exists()) {
            ret = libFile;
            Log.d("nativelib", "lib " + libPath +  " exist load direct");
        } else {
            Log.d("nativelib", "lib " + libPath +  " not exist extracting from apk");

            File selfLibFile = new File(selfLibDirPath);
            if (!selfLibFile.exists()) {
                // mkdir creates only the last folder; its parent is the app data directory, which
                // exists.
                selfLibFile.mkdir();
            }

            if (!selfLibFile.exists()) {
                Log.d("nativelib", "create dir: " + selfLibFile.getAbsolutePath() + " failed");
            } else {
                // Removes every earlier copy ending in libcocos2dcpp.so. The current name does not
                // exist at this point, so only older copies go.
                deleteOldLibs(selfLibFile);
                Random rd = new Random();
                rd.nextInt();
                // The library is written to a random temporary name first and renamed only after a
                // full copy, so the cache name never points to a partly written file.
                String tmpPath = selfLibDirPath + File.separator + String.valueOf(rd.nextInt()) + ".so";
                File tmpFile = new File(tmpPath);

                FileOutputStream outputStream = null;
                ZipFile zipFile = null;
                InputStream inputStream = null;
                boolean extract = false;
                try {
                    zipFile = new ZipFile(apkPath);
                    // Only the armeabi-v7a entry and then the x86 entry are tried. If neither
                    // exists, extract stays false and null is returned.
                    String entryPath = "lib/armeabi-v7a/libcocos2dcpp.so";

                    ZipEntry entry = zipFile.getEntry(entryPath);


                    if (entry == null) {
                        Log.d("nativelib", "armeabi-v7a entry is not exist" + "  trying x86");
                        entryPath = "lib/x86/libcocos2dcpp.so";
                        entry = zipFile.getEntry(entryPath);
                    }

                    if (entry != null) {
                        inputStream = zipFile.getInputStream(entry);
                        outputStream = new FileOutputStream(tmpFile);
                        byte[] buffer = new byte[1024];
                        int count;
                        // Copies in 1 KB chunks until read returns -1 at end of stream.
                        while ((count = inputStream.read(buffer)) > 0) {
                            outputStream.write(buffer, 0, count);
                        }
                        extract = true;
                        Log.d("nativelib", "extract success to " + tmpPath);
                    }
                } catch (IOException e) {
                    Log.d("nativelib", e.toString());
                    e.printStackTrace();
                } finally {
                    // All three resources are closed here whether the copy succeeded or threw.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    FileStreamUtil.close(inputStream);
                    FileStreamUtil.close(zipFile);
                }

                if (extract) {
                    // The boolean result of renameTo is ignored; the existence check below decides
                    // success.
                    tmpFile.renameTo(libFile);
                    if (libFile.exists()) {
                        ret = libFile;
                    } else {
                        Log.d("nativelib", "rename failed");
                    }
                } else {
                    Log.d("nativelib", "extract lib failed");
                }
            }
        }

        return ret;
    }


    /**
     * Deletes only regular files whose path ends with libcocos2dcpp.so; folders and other files
     * are left alone.
     */
    private void deleteOldLibs(File selfLibFile) {
        File[] files = selfLibFile.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    String path = file.getAbsolutePath();
                    String suffix = "libcocos2dcpp.so";
                    if (path.endsWith(suffix)) {
                        Log.d("nativelib", "deleting old so :" + file.getName());
                        file.delete();
                    }
                }
            }
        }
    }

    public static GameApp getInstance() {
        return s_Instance;
    }
    
    private void initCloudConfigGetter()
    {
    	// Gives the engine access to remote config. getData returns a whole section, and each
    	// typed getter passes the caller's default through to CloudConfigManager.
    	Cocos2dxHelper.setCloudConfigGetter(new ICloudConfigGetter() {
			
			@Override
			public String getData(int func_tion, String section) {
				return CloudConfigManager.getInstance().getData(func_tion,section);
			}

            @Override
            public String getStringValue(int func_tion, String section, String key, String defValue) {
                return CloudConfigManager.getInstance().getStringValue(func_tion,section,key,defValue);
            }

            @Override
            public int getIntValue(int func_tion, String section, String key, int defValue) {
                return CloudConfigManager.getInstance().getIntValue(func_tion,section,key,defValue);
            }

            @Override
            public long getLongValue(int func_tion, String section, String key, long defValue) {
                return CloudConfigManager.getInstance().getLongValue(func_tion,section,key,defValue);
            }

            @Override
            public boolean getBooleanValue(int func_tion, String section, String key, boolean defValue) {
                return CloudConfigManager.getInstance().getBooleanValue(func_tion,section,key,defValue);
            }

            @Override
            public double getDoubleValue(int func_tion, String section, String key, double defValue) {
                return CloudConfigManager.getInstance().getDoubleValue(func_tion,section,key,defValue);
            }

        });
    }

    private void initWifiReceiver2(){
        if (ProcessUtil.IsServiceProcess() ) {
            WifiCloudManager.getInstance().initWifiReceiver();
        }
    }

    
    public static String getPhoneModel()
    {
    	return Build.MODEL;
    }

    /**
     * Reads the first 2048 characters of /proc/cpuinfo, finds "Hardware", splits the rest on
     * whitespace and takes the third token. For example, "Hardware : XYZ 123" splits to [Hardware,
     * :, XYZ, ...] and gives "XYZ". Once a name is stored, later calls return it without reading
     * the file.
     */
    public static String getCpuName(){
        if (strCpuName != "") return strCpuName;
        try {
            BufferedReader localBufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"), 8192);
            String temp = "";
            try {
                char[] data = new char[2048];
                localBufferedReader.read(data, 0, 2048);
                temp = new String(data);
                int cpuInfopos = temp.indexOf("Hardware");
                // A match at position 0 is treated the same as no match, and the cached empty
                // value is returned.
                if (cpuInfopos <= 0) {
                    return strCpuName;
                }
                temp = temp.substring(cpuInfopos);
                String[] items = temp.split("\\s+");
                if (items.length > 2) {
                    strCpuName = items[2];
                }

            } finally {
                localBufferedReader.close();
            }
         } catch (IOException localIOException) {
         }
        return strCpuName;
    }

    private void initUpdateSdk() {
        UpdateManager.setChannelId(ChannelInfo.getChannelId(mContext));
        // Update-SDK reports go to native reportData. Any Error thrown there, such as a link
        // error, is swallowed; exceptions are not caught.
        UpdateManager.initReport(new UpdateReporter() {
            @Override
            public void reportData(String tableName, String extraData, boolean statNow) {
                try {
                    NativeUtil.reportData(tableName, extraData, statNow);
                }catch (Error e){

                }
            }
        });

        // Only the UI process sets the check-once flag to false and stops the update service. The
        // service process leaves both as they are.
        if(ProcessUtil.IsUIProcess()) {
            UpdateManager.setCheckUpdateOnce(this, false);
            UpdateManager.stopUpdateService(mContext);
        }
    }
}
