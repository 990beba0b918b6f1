/*
 * Formats and parses dates with a new SimpleDateFormat on each call; parse throws ParseException
 * when the text does not match the pattern.
 */
package cn.uc.paysdk.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String format(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	public static Date parse(String text, String format) throws ParseException {
		return new SimpleDateFormat(format).parse(text);
	}
}
