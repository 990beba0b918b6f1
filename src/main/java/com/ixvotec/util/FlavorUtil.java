/*
 * Answers which distribution build this is by checking a flavor name held as a string literal in
 * each method, so every answer is fixed at build time. isNaranyaFlavor matches by prefix and so
 * covers all four naranya variants below, which each need an exact match.
 */
package com.ixvotec.util;

public class FlavorUtil {

	public static boolean isGpFlavor() {
		String flavor = "wandoujia";
		return flavor.startsWith("");
	}

	public static boolean isAmazonFlavor() {
		String flavor = "wandoujia";
		return "amazon".equals(flavor);
	}
	
	public static boolean isNaranyaFlavor() {
		String flavor = "wandoujia";
		return flavor.startsWith("naranya");
	}

	public static boolean isNaranyaNMarket() {
		String flavor = "wandoujia";
		return "naranya_nmarket".equals(flavor);
	}

	public static boolean isNaranyaTigo() {
		String flavor = "wandoujia";
		return "naranya_tigo".equals(flavor);
	}

	public static boolean isNaranyaClaro() {
		String flavor = "wandoujia";
		return "naranya_claro".equals(flavor);
	}

	public static boolean isNaranyaAlcatel() {
		String flavor = "wandoujia";
		return "naranya_alcatel".equals(flavor);
	}
	
	/**
	 * 腾讯版本判断
	 */
	public static boolean isTencentFlavor() {
		String flavor = "wandoujia";
		return "tencent".equals(flavor);
	}
	
	/**
	 * 百度版本判断
	 */
	public static boolean isBaiduFlavor() {
		String flavor = "wandoujia";
		return "baidu".equals(flavor);
	}

}
