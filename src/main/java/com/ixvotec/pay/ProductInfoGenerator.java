/*
 * Loads the product table from a CSV asset into two static maps, one holding the activity product
 * activity_005 and one holding every other product. It then serves lookups on those maps: sorted
 * JSON for the shop list, raw product ids and per-carrier statistics codes. The maps are filled
 * only by setInfodataFromAsset, so every lookup returns nothing until it has run. Each load clears
 * the maps first and then refills them.
 */
package com.ixvotec.pay;

import android.app.Activity;
import android.util.Log;

import com.ixvotec.PlatformManager;
import com.ixvotec.util.FileStreamUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

public class ProductInfoGenerator {
	public static final String activity_005 = "activity_005";
	private static final String UNLOCK_MUSIC_FADED = "fragment_003";
	private static final String ChristmastreePackage = "christmastree_package";

	private static final String DIAMOND_12 = "diamond_004";
	private static final String DIAMOND_34 = "diamond_005";
	private static final String DIAMOND_75 = "diamond_006";
	private static final String DIAMOND_194 = "diamond_007";
	private static final String RESURRECTION_BOX1 = "resurrection_box1"; // 复活礼包
	private static final String SELECTION_MUSIC1 = "selection_music1"; // 乐曲选择特权

	/**
	 * Keyed by product id, and filled only by setInfodataFromAsset; a later CSV row with the same
	 * id replaces the earlier one.
	 */
	private static Map<String, ProductInfo> mProductMap = new HashMap<String, ProductInfo>();
	private static Map<String, ProductInfo> mActivityMap = new HashMap<String, ProductInfo>();
	private static final String RAW_DIAMOND_12 = "uc_diamond_004";
	private static final String RAW_DIAMOND_34 = "uc_diamond_005";
	private static final String RAW_DIAMOND_75 = "uc_diamond_006";
	private static final String RAW_DIAMOND_194 = "uc_diamond_007";

	public static void setInfodataFromAsset(Activity mActivity, int rawindexid) {
		// Clearing first makes a reload replace the table rather than merge into it.
		mProductMap.clear();
		mActivityMap.clear();
		InputStreamReader csvStream = null;
		try {
			csvStream = new InputStreamReader(mActivity.getResources().getAssets().open("res/CN/cn_pt2.csv"));

			BufferedReader br = new BufferedReader(csvStream);

			// 跳过表头行
			String info = br.readLine();
			while (true) {
				info = br.readLine();
				if (info == null)
					break;
				Log.d("setInfodataFromAsset", info);
				ProductInfo mInfo;
				// split drops trailing empty fields, so a row must keep at least eleven fields up
				// to column 10. A shorter row throws inside the try, which ends loading but keeps
				// the rows already read.
				String[] lineInfo = info.split(",");
				mInfo = new ProductInfo.Builder().setProductId(lineInfo[0]).setPriceInfo(lineInfo[1]).setTitle(lineInfo[2]).
						setDescription(lineInfo[3]).setPriceAmount(lineInfo[4]).setRawProductId(lineInfo[10]).build();
				// Only activity_005 goes to the activity map, so generateProductInfo never lists
				// it, while both lookup methods still find it.
				if(lineInfo[0].equals(activity_005)){ // 活动商品
					mActivityMap.put(lineInfo[0], mInfo);
				}else{
					mProductMap.put(lineInfo[0], mInfo);
				}

				Log.d("setInfodataFromAsset", "mActivityMap size="+mActivityMap.size() + "  mProductMap size="+mProductMap.size());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("setInfodataFromAsset", e.getMessage());
		} finally {
			FileStreamUtil.close(csvStream);
		}
	}

	/**
	 * christmastree_package and album_001 sort after every other product, and the rest sort by
	 * product id ascending. When both sides are among those two ids they sort by product id.
	 */
	private static class ProductComparator implements Comparator<ProductInfo> {

		@Override
		public int compare(ProductInfo lhs, ProductInfo rhs) {

			String pidLeft = lhs.getProductId();
			String pidRight = rhs.getProductId();

			boolean rightLast = pidRight.equals(ChristmastreePackage)
					|| pidRight.equals("album_001");
			boolean leftLast = pidLeft.equals(ChristmastreePackage)
					|| pidLeft.equals("album_001");

			// Negative means lhs sorts first, so a plain product placed before a last-group
			// product stays ahead of it; for example diamond_005, album_001, diamond_004 sorts to
			// diamond_004, diamond_005, album_001.
			if (rightLast && !leftLast) {
				return -1;
			}

			if (leftLast && !rightLast) {
				return 1;
			}

			return pidLeft.compareTo(pidRight);
		}

	}

	/**
	 * Builds the JSON from the product map only, pushes it to the platform through
	 * setPriceCallback, and returns the same string. An empty map yields "[]".
	 */
	public static String generateProductInfo() {

		JSONArray prodlist = new JSONArray();
		Set<Map.Entry<String, ProductInfo>> entryset = mProductMap.entrySet();

		if (entryset == null) {
			return null;
		}

		List<ProductInfo> productList = new ArrayList<ProductInfo>();

		// The entries are copied into a list, because a HashMap has no order to sort in place.
		for (Map.Entry<String, ProductInfo> entry : entryset) {
			ProductInfo info = entry.getValue();
			productList.add(info);
		}
		// 对商品排序
		Collections.sort(productList, new ProductComparator());

		for (Iterator<ProductInfo> itor = productList.iterator(); itor.hasNext();) {
			ProductInfo info = itor.next();
			prodlist.put(info.toJsonObject());
		}

		PlatformManager.getInst().getiPublicMethod()
				.setPriceCallback(prodlist.toString());
		Log.d("cmcm", prodlist.toString());
		return prodlist.toString();

	}
	
	/**
	 * Maps an SDK product id to the raw id from column 10 of the CSV, checking regular products
	 * before the activity map; an id in neither map gives null.
	 */
	public static String getRawProductId(String sdkPid){
		ProductInfo info = mProductMap.get(sdkPid);
		if(info != null){
			return info.getRawProductId();
		}
		ProductInfo infoAct = mActivityMap.get(sdkPid);
		if(infoAct != null){
			return infoAct.getRawProductId();
		}
		return null;
	}
	/**
	 * Takes the same lookup order as getRawProductId. A null pid matches no key, so it returns
	 * null.
	 */
	public static ProductInfo getProductInfo(String pid) {

		if (mProductMap.size() != 0) {
			for (String key : mProductMap.keySet()) {
				if (key.equals(pid)) {
					return mProductMap.get(key);
				}
			}
		}
		if (mActivityMap.size() != 0) {
			for (String key : mActivityMap.keySet()) {
				if (key.equals(pid)) {
					return mActivityMap.get(key);
				}
			}
		}

		return null;
	}

	// 不同商品对应的gid（统计字段）
	public static String getGidForChinaMobile(String pid) {
		// pid must not be null, because pid.equals is called on it. Ids without a code, such as
		// diamond_007, get an empty string.
		if (pid.equals(DIAMOND_12))
			return "005";
		else if (pid.equals(DIAMOND_34))
			return "006";
		else if (pid.equals(DIAMOND_75))
			return "007";
		else if (pid.equals("activity_001"))
			return "004";
		else if (pid.equals(activity_005))
			return "008";
		else
			return "";

	}

	/**
	 * Unlike the China Mobile variant, an unknown id gives null here, not an empty string; a null
	 * pid still throws on the first pid.equals.
	 */
	public static String getGidForUnicom(String pid) {
		if (pid.equals(DIAMOND_12))
			return "008";
		else if (pid.equals(DIAMOND_34))
			return "009";
		else if (pid.equals(DIAMOND_75))
			return "010";
		else if ("activity_001".equals(pid))
			return "007";
		else if (activity_005.equals(pid)) {
			return "011";
		}

		return null;

	}

}
