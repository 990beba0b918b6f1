package cn.uc.paysdk.log;

/**
 * Encodes log records for storage and decodes them again.
 */
public interface LogEncoder {
	String encode(String log);

	String decode(String log);

	/**
	 * Decodes a record that the native library encoded.
	 */
	String decodeNative(String log);
}
