/*
 * Turns strings into Base64 text of their DES ciphertext and back. desEncode and desDecode are the
 * public entry points; each converts between text and bytes and delegates to a private routine
 * that builds the key, runs the cipher in one doFinal call, and returns null on any failure.
 */
package com.ixvotec.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
	/**
	 * Cipher.getInstance("DES") leaves mode and padding to the provider default, so decryptDes
	 * reverses this only under the same defaults.
	 */
	private static byte[] encryptDes(byte[] data, String secrect) {
		byte[] encryResult = null;
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] bKey = secrect.getBytes();
			SecretKey secrectKey = keyFactory.generateSecret(new DESKeySpec(bKey));
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, secrectKey);
			encryResult = cipher.doFinal(data);
		} catch (Exception e) {
		}
		return encryResult;
	}
	
	private static byte[] decryptDes(byte[] data, String secrect) {
		byte[] decryResult = null;
		try {
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			byte[] bKey = secrect.getBytes();
			SecretKey secrectKey = keyFactory.generateSecret(new DESKeySpec(bKey));
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, secrectKey);
			decryResult = cipher.doFinal(data);
		} catch (Exception e) {
		}
		return decryResult;
	}
	
	public static String desEncode(String str){
		String result = null;
		// Null or empty input, or a cipher failure, yields null; Base64.DEFAULT inserts line
		// breaks into long output, which desDecode accepts.
		if (!TextUtils.isEmpty(str)) {
			byte[] desByte = encryptDes(str.getBytes(), "");
			if (desByte != null) {
				result = Base64.encodeToString(desByte, Base64.DEFAULT);
			}
		}
		return result;
	}
	
	public static String desDecode(String str){
		String result = null;
		if (!TextUtils.isEmpty(str)) {
			try {
				byte[] byteString = Base64.decode(str.getBytes(), Base64.DEFAULT);
				byte[] desByte = decryptDes(byteString, "");
				if (desByte != null) {
					result = new String(desByte);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
}
