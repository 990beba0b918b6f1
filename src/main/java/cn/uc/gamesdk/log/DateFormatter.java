/*
 * Formats a date with Android's DateFormat, then replaces each run of 'f' left in the result with
 * the milliseconds, zero-padded to the run's length. It returns a SpannedString when the format
 * was Spanned and a plain String otherwise; LogStrings.formatDate relies on that when it casts.
 */
package cn.uc.gamesdk.log;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateFormatter {

	public static final char FRACTION_CHAR = 'f';
	
	public static final CharSequence formatDate(CharSequence format, Date date){
		Calendar c = new GregorianCalendar();
		c.setTime(date);
		CharSequence originalFormat = DateFormat.format(format, c);
		SpannableStringBuilder builder = new SpannableStringBuilder(originalFormat);
		String replacement = null;
		int which = 0;
		int count = 0;
		// i advances by count: the run length when nothing was replaced, or the replacement's
		// length after a replacement, so scanning resumes just after the inserted digits. N is
		// refreshed because the text length can change. Example: "ss.fff" at 7 ms ends in ".007".
		for (int i = 0, N = builder.length(); i < N; i += count) {
			count = 1;
			which = builder.charAt(i);
			while (i + count < N && builder.charAt(i + count) == which) {
				count++;
			}
			switch (which) {
				case 'f':
					replacement = padDigits(c.get(Calendar.MILLISECOND), count);
					break;
				default :
					replacement = null;
					break;
			}
			if (replacement != null) {
				builder.replace(i, i + count, replacement);
				N = builder.length();
				count = replacement.length();
			}
		}
		if (format instanceof Spanned) {
			return new SpannedString(builder);
		}
		else {
			return builder.toString();
		}
	}
	
	/**
	 * Left-pads n with zeros to c digits and never truncates: padDigits(7, 3) is "007" and
	 * padDigits(123, 2) is "123".
	 */
	private static final String padDigits(int n, int c) {
		String string = String.valueOf(n);
		if (string.length() >= c) {
			return string;
		}
		char buffer[] = new char[c];
		for (int i = 0; i < c; i++) {
			buffer[i] = '0';
		}
		string.getChars(0, string.length(), buffer, c - string.length());
		return new String(buffer); 
	}
	
	
}
