/*
 * Maps three-digit mobile country codes to two-letter country codes, held in a static SparseArray
 * filled once when the class loads. An MCC that is not listed reads back as null from array.get.
 * Some countries have two entries; for example, 310 and 311 both give "US".
 */
package cn.uc.paysdk.common.utils;

import android.util.SparseArray;

/**
 * Country (ISO 3166 code) of a mobile country code.
 */
public class MCCCode {
	public static final SparseArray<String> array = new SparseArray<String>();

	static {
		array.put(202, "GR");
		array.put(204, "NL");
		array.put(208, "FR");
		array.put(214, "ES");
		array.put(222, "IT");
		array.put(234, "GB");
		array.put(235, "GB");
		array.put(250, "RU");
		array.put(262, "DE");
		array.put(302, "CA");
		array.put(310, "US");
		array.put(311, "US");
		array.put(404, "IN");
		array.put(405, "IN");
		array.put(440, "JP");
		array.put(441, "JP");
		array.put(450, "KR");
		array.put(452, "VN");
		array.put(454, "HK");
		array.put(455, "MO");
		array.put(460, "CN");
		array.put(461, "CN");
		array.put(466, "TW");
		array.put(502, "MY");
		array.put(505, "AU");
		array.put(510, "ID");
		array.put(515, "PH");
		array.put(520, "TH");
		array.put(525, "SG");
		array.put(724, "BR");
	}
}
