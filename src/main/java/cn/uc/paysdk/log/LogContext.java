/*
 * Holds the logging settings behind one process-wide instance: the log folder name, a system proxy
 * that supplies the Android context and device and game identity values, and the log
 * configuration, alongside static encoder and single-thread executors. Logger.setup fills in the
 * proxy, folder name and config before any log path is read. The path getters build files/<folder>
 * on internal and external app storage from the proxy's context.
 */
package cn.uc.paysdk.log;

import android.content.Context;
import android.text.TextUtils;

import cn.uc.paysdk.log.format.M9LogEncoder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LogContext {
	public static final LogEncoder M9_LOG_ENCODER = new M9LogEncoder();
	public static final Executor NETWORK_EXECUTOR = Executors.newSingleThreadExecutor();
	public static final Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();
	
	public static final String SHELL_LOGS_FOLDER_NAME = "shell_logs";
	public static final String CORE_LOGS_FOLDER_NAME = "logs";
	
	/**
	 * Defaults to "logs"; setLogFolderName ignores null or empty names, so the last non-empty name
	 * wins.
	 */
	private String logFolderName = CORE_LOGS_FOLDER_NAME;
	private SystemProxy systemProxy;
	private LogConfig logConfig;
	public static boolean sIsUploadSuccess = false;

	private LogContext() {}
	
	/**
	 * The holder class creates the instance lazily and thread-safely on the first getInstance
	 * call, by the JVM's class initialization rules.
	 */
	private static class InstanceHolder {   
	    private final static LogContext INSTANCE = new LogContext();   
	}  
	
	public static final LogContext getInstance(){
		return InstanceHolder.INSTANCE;
	}
	
	public void setLogFolderName(String folderName){
		if(!TextUtils.isEmpty(folderName)){
			logFolderName = folderName;
		}
	}
	
	public String getExternalLogPath() {
    	// Throws NullPointerException if called before setSystemProxy; returns null when external
    	// storage is not available to the app, so callers must handle null.
    	File externalFilesDir = systemProxy.getContext2().getExternalFilesDir(null);
    	return externalFilesDir != null ? (externalFilesDir.getAbsolutePath() + File.separator + logFolderName) : null;
    }
    
    public String getInternalLogPath() {
    	File internalFilesDir = systemProxy.getContext2().getFilesDir();
    	return internalFilesDir != null ? (internalFilesDir.getAbsolutePath() + File.separator + logFolderName) : null;
    }
	
	public SystemProxy getSystemProxy() {
		return systemProxy;
	}

	public void setSystemProxy(SystemProxy systemProxy) {
		this.systemProxy = systemProxy;
	}
	
	public LogConfig getConfig() {
		return logConfig;
	}

	public void setLogConfig(LogConfig logConfig) {
		this.logConfig = logConfig;
	}

	public static interface SystemProxy {
		Context getContext2();
		String getChannelId();
		String getGameId();
		String getGameBizId();
		String getSdkVersion();
		String getGameSdkCi();
		String getGameSdkVer();
		String getUserId();
		String getNetworkType();
		String getEquipmentModel();
		String getEquipmentOsName();
		String getEquipmentOs();
		String getEquipmentMac();
		String getEquipmentImei();
		String getPhoneNumber();
		String getPhoneImsi();
		String getSimOperator();
		String getSimIccid();
		long getInternalStorageAvailable();
		long getExternalStorageAvailable();
		String getUtdid();
		String getUcid();
	}
}
