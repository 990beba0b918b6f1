package cn.uc.paysdk.log;

/**
 * Takes a finished log file to upload.
 */
public interface LogUploader {
	void onLogFile(String path);
}
