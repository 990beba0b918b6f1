/*
 * Strips China's "+86" country code from phone numbers.
 */
package cn.uc.paysdk.common.utils;

public class PhoneNumberUtil {
	private static final String COUNTRY_PREFIX = "+86";

	/**
	 * Drops a leading "+86"; a null number gives "".
	 */
	public static String removePhoneCountryPrefxi(String phoneNumber) {
		if (phoneNumber == null) {
			return "";
		}
		// For example, "+86123" gives "123", while "86123" has no plus sign and is returned
		// unchanged.
		return phoneNumber.startsWith(COUNTRY_PREFIX) ? phoneNumber.substring(COUNTRY_PREFIX.length())
				: phoneNumber;
	}
}
