/*
 * Persists device and reporting values through PreferenceHelper, one string key per value: report
 * timestamps, battery readings, reboot and charge counts, serialized battery and debug-mode
 * sequences, a user id, a game flag and GPU GL strings. Every getter reads its key with a fixed
 * default (0, empty string or false), so no getter here passes null through as its own default.
 * Every setter writes straight through with no caching, so the shared preference store is the only
 * state. Callers reach the methods through the lazily created singleton, and a get returns
 * whatever the last set for that key stored.
 */
package com.ixvotec.util.device;

import com.ixvotec.util.PreferenceHelper;

public class DeviceSettings {
	
	/**
	 * Created on the first call to getInstanse; the object has no instance fields, so every read
	 * and write goes to the preference store.
	 */
	private static DeviceSettings instance = null;
	
	/**
	 * The string values of these constants are the storage keys. Changing a value makes anything
	 * already saved under the old key unreachable, and two constants with the same value would
	 * share one stored entry.
	 */
	private final static String REPORT_SERVICE = "report_service";

    /**
     * Public, so other code can read or write this same entry through PreferenceHelper directly.
     */
    public static final String GAMEBOX_USER_DID = "gamebox_user_did";
    

	//实时底电量
	private final static String CURRENT_BATTERY_PERCENTAGE = "current_battery_percentage";
	private final static String CURRENT_BATTERY_VOLTAGE = "current_battery_voltage";

	//用于ntieat上报的参数
	private final static String NTI_EAT_REPORT_SERVICE = "nti_eat_srv_report_time";	//上传服务启动
	private final static String NTI_EAT_PERMANENT_SERVICE = "nti_eat_permanent_service_start_time";
	private final static String NTI_EAT_DEV_REBOOT_TIMES = "nti_eat_device_reboot_times";		//设备启动次数
	private final static String NTI_EAT_REBOOT_TIME = "nti_eat_reboot_time";
	private final static String NTI_EAT_CHARGE_TIMES = "nti_eat_charge_times";	//充电次数
	private final static String NTI_EAT_VOLTAGE_SERIAL = "nti_eat_voltage_serial";	//底电量序列
	private final static String NTI_EAT_PERCENT_SERIAL = "nti_eat_percent_serial";	//底电%序列
	private final static String NTI_EAT_DEBUG_MODE_SERIAL = "nti_eat_debug_mode_serial";
    //装备监控
    private final static String gpu_gl_version = "r_g_versi";
    private final static String gpu_gl_vendor = "r_g_vendo";
    private final static String gpu_gl_RENDERER = "r_g_RENDERER";

	public static final String GAME_IS_ANTI = "game_is_anti";

	/**
	 * Double-checked locking. The unsynchronized check skips the lock once the instance exists.
	 * The second check inside the lock stops two threads that both saw null from creating two
	 * objects.
	 */
	public static DeviceSettings getInstanse(){
		if(null == instance){
			synchronized(DeviceSettings.class){
				if(null == instance){
					instance = new DeviceSettings();
				}
			}
		}
		
		return instance;
	}
	
	private DeviceSettings(){
		
	}

	/**
	 * Returns 0 until a time has been stored, so callers can treat 0 as never reported.
	 */
	public long getSrvReportTime(){
		return PreferenceHelper.getLong(REPORT_SERVICE, 0);
	}

	public void setSrvReportTime(long milliseconds){
		PreferenceHelper.setLong(REPORT_SERVICE, milliseconds);
	}

	public int getCurrentBatteryPercentage(){
		return PreferenceHelper.getInt(CURRENT_BATTERY_PERCENTAGE, 0);
	}

	public void setCurrentBatteryPercentage(int percent){
		PreferenceHelper.setInt(CURRENT_BATTERY_PERCENTAGE, percent);
	}

	//长耗相关
	public long getLastNtiEatSrvReportTime(){
		return PreferenceHelper.getLong(NTI_EAT_REPORT_SERVICE, 0);
	}

	public void setLastNtiEatSrvReportTime(long milliseconds){
		PreferenceHelper.setLong(NTI_EAT_REPORT_SERVICE, milliseconds);
	}

	public long getPermanentServiceStartTime(){
		return PreferenceHelper.getLong(NTI_EAT_PERMANENT_SERVICE, 0);
	}

	public void setPermanentServiceStartTime(long milliseconds){
		PreferenceHelper.setLong(NTI_EAT_PERMANENT_SERVICE, milliseconds);
	}

	public int getDeviceRebootTimes(){
		return PreferenceHelper.getInt(NTI_EAT_DEV_REBOOT_TIMES, 0);
	}

	public void setDeviceRebootTimes(int rebootTimes){
		PreferenceHelper.setInt(NTI_EAT_DEV_REBOOT_TIMES, rebootTimes);
	}

	/**
	 * Stored as an int under its own key, separate from the reboot counter kept under
	 * NTI_EAT_DEV_REBOOT_TIMES.
	 */
	public int getDeviceRebootTime(){
		return PreferenceHelper.getInt(NTI_EAT_REBOOT_TIME, 0);
	}

	public void setDeviceRebootTime(int rebootTime){
		PreferenceHelper.setInt(NTI_EAT_REBOOT_TIME, rebootTime);
	}

	public int getDeviceChargeTimes(){
		return PreferenceHelper.getInt(NTI_EAT_CHARGE_TIMES, 0);
	}

	public void setDeviceChargeTimes(int chargeTimes){
		PreferenceHelper.setInt(NTI_EAT_CHARGE_TIMES, chargeTimes);
	}

	/**
	 * The sequence strings are stored and returned exactly as given, with no parsing or appending
	 * here. Extending a sequence means reading it, building the new string and writing it back.
	 */
	public String getBatteryVotageSerial(){
		return PreferenceHelper.getString(NTI_EAT_VOLTAGE_SERIAL, "");
	}

	public void setBatteryVotageSerial(String voltageSerial){
		PreferenceHelper.setString(NTI_EAT_VOLTAGE_SERIAL, voltageSerial);
	}

	public String getBatteryPercentSerial(){
		return PreferenceHelper.getString(NTI_EAT_PERCENT_SERIAL, "");
	}

	/**
	 * Writes the percent-sequence key, whatever the parameter is called.
	 */
	public void setBatteryPercentSerial(String voltageSerial){
		PreferenceHelper.setString(NTI_EAT_PERCENT_SERIAL, voltageSerial);
	}

	public String getDebugModeSerial(){
		return PreferenceHelper.getString(NTI_EAT_DEBUG_MODE_SERIAL, "");
	}

	public void setDebugModeSerial(String debugModeSerial){
		PreferenceHelper.setString(NTI_EAT_DEBUG_MODE_SERIAL, debugModeSerial);
	}

	public int getCurrentBatteryVoltage(){
		return PreferenceHelper.getInt(CURRENT_BATTERY_VOLTAGE, 0);
	}

	public void setCurrentBatteryVoltage(int voltage){
		PreferenceHelper.setInt(CURRENT_BATTERY_VOLTAGE, voltage);
	}

	public String getGameboxUserDid(){
		return PreferenceHelper.getString(GAMEBOX_USER_DID, "");
    }

	public void setGameboxUserDid(String gameboxDid) {
		PreferenceHelper.setString(GAMEBOX_USER_DID, gameboxDid);
	}
	
	public void setGameIsAnti(boolean isAnti){
		PreferenceHelper.setBoolean(GAME_IS_ANTI, isAnti);
	}
	
	/**
	 * Reads false until setGameIsAnti has stored a value.
	 */
	public boolean getGameIsAnti(){
		return PreferenceHelper.getBoolean(GAME_IS_ANTI, false);
	}

	public void setGpuGlVersion(String glVersion){
		PreferenceHelper.setString(gpu_gl_version, glVersion);
	}

	public String getGpuGlVersion() {
		return PreferenceHelper.getString(gpu_gl_version, "");
	}

	public void setGpuGlVendor(String glVendor){
		PreferenceHelper.setString(gpu_gl_vendor, glVendor);
	}

	public String getGpuGlVendor() {
		return PreferenceHelper.getString(gpu_gl_vendor, "");
	}

	public void setGpuGlRenderer(String glRENDERER){
		PreferenceHelper.setString(gpu_gl_RENDERER, glRENDERER);
	}

	public String getGpuGlRenderer() {
		return PreferenceHelper.getString(gpu_gl_RENDERER, "");
	}
}
