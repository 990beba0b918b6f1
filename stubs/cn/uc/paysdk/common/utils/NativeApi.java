/*
 * Stand-in for the payment SDK's native library (the .so that NativeApi fronts), which is outside
 * code and not part of this project. Its entry points are written here in Java: the library file is
 * copied out of assets as the real one is (the copy is a placeholder, so System.load refuses it),
 * log records are encoded as Base64 text, and an upload body is framed with the request's random
 * number, the format version and an MD5 check, so that a reply framed the same way can be validated.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Base64;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class NativeApi {
	private static final String SO_NAME = "libucpaysdk.so";
	private static final int CHECK_LENGTH = 16;

	public static String getSoFullPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator + "libs" + File.separator + SO_NAME;
	}

	/**
	 * The library's name in assets.
	 */
	public static String getLoadSDKPath() {
		return "UCPaySDK/libs/" + SO_NAME;
	}

	public static boolean copyFileFromAssets(Context context, String assetName, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			File file = new File(path);
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			StreamUtil.close(in);
			StreamUtil.close(out);
		}
	}

	/**
	 * 0 once the init data is there; -3 (invalid data) without it.
	 */
	public static int Initialize(Context context, Bundle initData, AssetManager assets, String filesDir) {
		return initData == null ? -3 : 0;
	}

	public static byte[] m9encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/**
	 * null when the text is not an encoded record.
	 */
	public static byte[] m9decode(byte[] data) {
		try {
			return Base64.decode(data, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * random (4 bytes), version (4 bytes), data, then the MD5 of all that came before.
	 */
	public static byte[] signData(int random, byte[] data, int version) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(random);
			out.writeInt(version);
			out.write(data);
			out.write(md5(bytes.toByteArray()));
			return bytes.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The data of a body made by signData with the same random number and version; null for any
	 * other body.
	 */
	public static byte[] validData(int random, byte[] body, int version) {
		if (body == null || body.length < 8 + CHECK_LENGTH) {
			return null;
		}
		ByteBuffer buffer = ByteBuffer.wrap(body);
		byte[] signed = Arrays.copyOf(body, body.length - CHECK_LENGTH);
		byte[] check = Arrays.copyOfRange(body, signed.length, body.length);
		if (buffer.getInt() != random || buffer.getInt() != version || !Arrays.equals(check, md5(signed))) {
			return null;
		}
		return Arrays.copyOfRange(signed, 8, signed.length);
	}

	/**
	 * The older entry point, for version 1 bodies.
	 */
	public static byte[] vaildData(int random, byte[] body) {
		return validData(random, body, 1);
	}

	public static String getVersion() {
		return "java-stand-in";
	}

	private static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
