/*
 * Static helpers that query the running device and process: the current process name, a model
 * string from system properties, the Android ID, whether a process named after the package is
 * running, and whether the SIM is ready. Each one reads platform services or files on demand and
 * keeps no state. Several of them catch failures and return a default instead.
 */
package com.ixvotec.info;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixvotec.tile2.GameApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class DeviceInfo {

    public static String  getProcessName(Context context)//获取当前进程名
    {
        // The process's own cmdline file is tried first because it needs no system service; trim
        // also strips the trailing NUL bytes, since they sort below the space character.
        File file=new File("/proc/self/cmdline");
        if (file.exists() && !file.isDirectory()){
            String line=null;
            BufferedReader reader=null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                line=reader.readLine();
                if (!TextUtils.isEmpty(line)){
                    line=line.trim();
                    return line;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader!=null){
                    try {
                        reader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        int currentProcessID= android.os.Process.myPid();
        // Second fallback, used only on API 21 and later: find this pid in the list of running app
        // processes.
        if (Build.VERSION.SDK_INT >= 21){
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null != activityManager) {
                List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
                if (null != runningAppProcesses){
                    for(ActivityManager.RunningAppProcessInfo appProcess:runningAppProcesses) {
                        if (appProcess.pid == currentProcessID) {
                            return appProcess.processName.trim();
                        }
                    }
                }
            }
        }

        // Final fallback is the process name from the application info, which names the app's
        // default process rather than any sub-process.
        return context.getApplicationInfo().processName;
    }

    /**
     * 获取设备类型型号
     */
    public static String SP2(String key,String dft) {
        // Falls back to Build.MODEL when the property is empty, and to dft only when both are
        // empty.
        String value = SystemProperties.get(key);
        if(TextUtils.isEmpty(value)){
            value = Build.MODEL;
        }

        return TextUtils.isEmpty(value)?dft : value;
    }

    public static String getAndroidID(Context context) {
        String ret = "";
        try {
            // The key constant comes from Settings.Secure but is looked up through
            // Settings.System; any exception leaves the empty string.
            ret = Settings.System
                    .getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return ret;
    }

    //判断游戏界面进程是否存在
    public static boolean isUIProcessExist(Context context) {
        boolean bRet = false;
        String packageName = context.getPackageName();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            return bRet;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (null == runningAppProcesses) {
            return bRet;
        }

        // A process counts only when its name equals the package name exactly and its package list
        // is non-empty, so a named sub-process such as pkg:remote never matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (null == appProcess.pkgList) {
                continue;
            }
            if (appProcess.pkgList.length >= 1 && TextUtils.equals(appProcess.processName, packageName)) {
                return true;
            }
        }
        return bRet;
    }

    /**
     * 判断sim是可用
     *
     * @return true if the SIM card is ready, otherwise false
     */
    public static boolean isHasSim() {
        boolean isSimOk = false;
        try {
            // Depends on GameApp.mContext being set; a null context or null service throws into
            // the catch below and yields false.
            TelephonyManager telephonyManager = ((TelephonyManager) GameApp.mContext.getSystemService(Context.TELEPHONY_SERVICE));
            isSimOk = TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState();
        } catch (Exception e) {
            isSimOk = false;
            e.printStackTrace();
        }
        return isSimOk;
    }
}
