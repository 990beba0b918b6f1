/*
 * Prepares the SDK's file area at startup and handles pay-request parameters. checkSdkUpdate first
 * loads the bundled version from the asset entry.xml into CommonVars.SDK_VERSION. It then compares
 * that version with the one in the installed entry.xml and deletes the installed package and
 * native library folder when they are stale. The other helpers check free space on the internal
 * files volume, verify that required Intent extras are present, and copy a '&'-separated key=value
 * pay string into Intent extras under fixed names.
 */
package cn.uc.paysdk.helper;

import android.content.Context;
import android.content.Intent;
import android.os.StatFs;
import android.text.TextUtils;

import cn.uc.paysdk.xml.EntryXmlParser;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.upgrade.SdkUpgradeController;
import cn.uc.paysdk.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class PayUtils {
	private static final String PAY_IMAGE_PATH = "images/pay.png";
	private static final String UTILS_TAG = "Utils";
	
	private PayUtils() {}
	
	public static void checkSdkUpdate(Context context) {
		// Must run first, since the comparison below reads CommonVars.SDK_VERSION as set here; if
		// the read fails, the earlier value of that field is compared instead.
		readOriginalSdkVersion(context);
		
		String uccpPath = context.getFilesDir().getAbsolutePath() + File.separator + "UCPaySDK";
		String entryFilePath = uccpPath + File.separator + "jars" + File.separator + "entry.xml";
		String sdkImageFilePath = context.getFilesDir().getAbsolutePath() 
				+ File.separator + PAY_IMAGE_PATH;
		File file = new File(sdkImageFilePath);
		// A leftover pay image in the files directory is removed on every check, whatever the
		// version outcome.
		if (file.exists())
		{
			file.delete();
		}
		
		//读取本地已安装sdk的版本号
		String localSdkVersion = SdkUpgradeController.readVersionFromXml(entryFilePath);
		
		if (TextUtils.isEmpty(localSdkVersion))
		{
			//如果从xml文件中读取不到版本号，则表示目前运行的是原始的sdk
			String soPath = NativeApi.getSoFullPath(context);
			SdkUpgradeController.deleteRecursive(soPath);
		}
		else if(VersionUtil.versionCompare(CommonVars.SDK_VERSION, localSdkVersion) > 0)
		{		
			SdkUpgradeController.deleteRecursive(uccpPath);
			//升级sdk时将相应的so一起删除
			String soPath = NativeApi.getSoFullPath(context);
			SdkUpgradeController.deleteRecursive(soPath);
		}
	}
	
	
	/**
	 * 读取原始sdk的版本号
	 * 从 assets 中的 entry.xml 读取，并写入 CommonVars.SDK_VERSION。
	 */
	private static void readOriginalSdkVersion(Context context) {
		try {
			// The asset is copied to a temporary file under files/AssetsTemp because the parser is
			// handed a file path, not a stream.
			String tempJarPath = context.getFilesDir().getAbsolutePath() + File.separator + "AssetsTemp"  + File.separator + "entry.xml";
			if (releaseAssetsTempXml(context,tempJarPath))
			{
				EntryXmlParser parser = new EntryXmlParser();
				parser.parse(tempJarPath);
				String version = parser.getVersion();
				// An empty or missing version leaves CommonVars.SDK_VERSION at its earlier value.
				if (!TextUtils.isEmpty(version))
				{
					CommonVars.SDK_VERSION = version;
				}
			}
			// The temporary copy is deleted whether or not the copy or parse succeeded, but an
			// exception thrown before this line skips the delete.
			FileUtil.delete(tempJarPath);
		} catch (Exception e) {
			SdkLog.error("updateSdkVersion","读取原始版本失败");
		}
	}
	
	/**
	 * Copies UCPaySDK/jars/entry.xml from the APK assets to tempJarPath in 1 KB chunks, creating
	 * parent folders and replacing any existing file; returns false and records an init error mark
	 * when space is short or copying throws.
	 */
	private static boolean releaseAssetsTempXml(Context context, String tempJarPath) {
		boolean result=true;
		SdkLog.debug("releaseAssetsTempXml","==releaseAssetsTempXml==");
		// Requires strictly more than 1 MB free on the internal files volume.
		if(hasEnoughSpace(context,1)){
			byte[] buffer = new byte[1024];
			try
			{
				String assetPath = "UCPaySDK" + File.separator + "jars";
				InputStream fis = context.getAssets().open(assetPath + File.separator + "entry.xml");
				File tempFile = new File(tempJarPath);
				if (!tempFile.getParentFile().exists())
				{
					tempFile.getParentFile().mkdirs();
				}
				if (tempFile.exists())
				{
					tempFile.delete();
				}
				tempFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tempFile);
				int length;
				while ((length = fis.read(buffer)) > 0)
				{
					fos.write(buffer, 0, length);
				}
				fis.close();
				fos.close();
			}
			catch (IOException e)
			{
				// Both failure branches send markError with module "init", which Logger folds into
				// its pending init errors instead of writing at once.
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				result=false;
				SdkLog.error("releaseAssetsTempXml","读取Assets目录entry.xml配置文件失败!");
			}catch(RuntimeException e){
				Logger.markError("init", "init.module_xml_parse_error", CommonVars.GAME_ID);
				e.printStackTrace();
				result=false;
			}
		}else{
			Logger.markError("init", "init.module_no_space", CommonVars.GAME_ID);
			result=false;
			SdkLog.warn("releaseAssetsTempXml","内存不足，读取Assets目录entry.xml配置文件失败!");			
		}
		return result;
	}
	
	/**
	 * 判断空间充足
	 * @param needMemory 需要多少内存(MB)
	 * @return 剩余空间是否大于 needMemory
	 */
	public static boolean hasEnoughSpace(Context context,int needMemory) {
		// Strict comparison: exactly needMemory MB free counts as not enough.
		return getAvailableMb(context)>needMemory;
	}
	
	/**
	 * Bytes free to the app on the files directory's volume, in MB; e.g. 2048 available blocks of
	 * 4096 bytes are 8388608 bytes, which is 8.0 MB. The multiplication is done in long before the
	 * double division.
	 */
	private static double getAvailableMb(Context context) {
       String path = context.getFilesDir().getPath();
       StatFs stat = new StatFs(path);
       long blockSize = stat.getBlockSize();
       long availableBlocks = stat.getAvailableBlocks();
       return availableBlocks * blockSize / 1024d / 1024d;
   }

	/**
	 * 检查指定参数是否存在
	 * @param intent 待检查参数所在的Intent
	 * @param markName 参数缺失时上报的标记名
	 * @param requiredKeys 依次为 key、名称、错误码的三元组列表
	 * @return 缺少参数时返回其名称，否则返回null
	 */
	public static String checkRequiredParams(Intent intent,String markName,List<String> requiredKeys) {
		String result=null;
		String key;
		String name;
		String errorCode;
		// Walks requiredKeys in groups of three (key, display name, error code); integer division
		// drops a trailing incomplete group, so a 7-element list checks 2 keys. The first key that
		// is absent or empty sends markFail with that group's error code as the message and ends
		// the scan, so at most one failure is reported per call.
		for(int i=0;i<requiredKeys.size()/3;i++){
			key=requiredKeys.get(3*i);
			name=requiredKeys.get(3*i+1);
			errorCode=requiredKeys.get(3*i+2);
			if(!intent.hasExtra(key)){
				Logger.markFail(markName, errorCode, "");
				result=name;
				break;
			}
			// getStringExtra yields null for an extra stored with a non-String type, so such an
			// extra also counts as empty.
			if(TextUtils.isEmpty(intent.getStringExtra(key))){
				Logger.markFail(markName, errorCode, "");
				result=name;
				break;
			}
			SdkLog.debug(UTILS_TAG, "检查参数是否为空->"+"key:"+key+" name:"+name);
		}
		return result;
	}
	
	
	/**
	 * 解析CP传入的payinfo
	 * @param payInfo 以 & 分隔的 key=value 串
	 * @param intent 解析结果写入的Intent
	 */
	public static void parsePayInfo(String payInfo,Intent intent) {
		// Null or empty payInfo adds nothing; empty pieces from doubled or trailing '&' are
		// skipped, e.g. "game_id=7&&user_id=3" yields two items.
		if(!TextUtils.isEmpty(payInfo)){
			String[] valueArray=payInfo.split("\\&");
			if(valueArray!=null && valueArray.length>0){
				int count=valueArray.length;
				String valueItem;
				for(int i=0;i<count;i++){
					valueItem=valueArray[i];
					if(!TextUtils.isEmpty(valueItem)){
						putPayInfoItem(valueItem, intent);
					}
				}
			}
		}
	}
	
	
	private static void putPayInfoItem(String valueItem,Intent intent){
		// Each piece must split into exactly two parts on '='. "a=b=c" (three parts) and "a=" (one
		// part, because split drops trailing empty strings) are ignored. Keys match
		// case-insensitively, unknown keys are dropped, and order_id, prd_name and order_amt are
		// stored as cp_order_id, product_name and order_amount.
		String[] detailInfo=valueItem.split("\\=");
		if(detailInfo!=null && detailInfo.length==2){
			if(detailInfo[0].equalsIgnoreCase("game_id")){
				intent.putExtra("game_id", detailInfo[1]);
			}else if(detailInfo[0].equalsIgnoreCase("order_id")){
				intent.putExtra("cp_order_id", detailInfo[1]);
			}else if(detailInfo[0].equalsIgnoreCase("user_id")){
				intent.putExtra("user_id", detailInfo[1]);
			}else if(detailInfo[0].equalsIgnoreCase("prd_name")){
				try {
					// Only the product name is URL-decoded as UTF-8, e.g. "Gold%20Coin" becomes
					// "Gold Coin"; a malformed escape leaves product_name unset.
					intent.putExtra("product_name", URLDecoder.decode(detailInfo[1], "UTF-8"));
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				} catch (IllegalArgumentException e2) {
					e2.printStackTrace();
				}
			}else if(detailInfo[0].equalsIgnoreCase("order_amt")){
				intent.putExtra("order_amount", detailInfo[1]);
			}else if(detailInfo[0].equalsIgnoreCase("notify_url")){
				intent.putExtra("notify_url", detailInfo[1]);
			}else if(detailInfo[0].equalsIgnoreCase("attach_info")){
				intent.putExtra("attach_info", detailInfo[1]);
			}
		}
	}
}
