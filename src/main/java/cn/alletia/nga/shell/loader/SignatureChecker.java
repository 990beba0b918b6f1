/*
 * Checks that an APK's first signing certificate, hashed with DigestUtils.hexDigest, matches an
 * expected value stored in Base64. verify returns false for an empty path, for any exception, or
 * when no digest can be read; readSignature logs its own errors and returns null in those cases.
 */
package cn.alletia.nga.shell.loader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Base64;

import cn.alletia.nga.shell.log.ShellLogger;
import cn.alletia.nga.shell.util.DigestUtils;

/**
 * 签名校验
 */
public class SignatureChecker {

    /**loader apk的路径*/
    private String apkPath;
    /**
     * Kept Base64-encoded; verify decodes it and compares the decoded text with the hex digest
     * string.
     */
    private final String expectedSignature = "NDgwZmJhZTBkMWE0M2JiYWU1OWFkMWYzZTExMjkyZjU=";

    private String pluginName;

    /**
     * 构造
     *
     * @param apkPath loader apk的路径
     */
    public SignatureChecker(String apkPath) {
        this.apkPath = apkPath;
    }

    /**
     * 验证loader apk的签名
     *
     * @param context context
     * @return true 签名正确/false 签名错误
     */
    public boolean verify(Context context) {

        try {
            if (!TextUtils.isEmpty(apkPath)) {
                byte[] bytes = readSignature(context, apkPath);
                // A null from readSignature makes this throw, and the catch turns that into false.
                String actualSignature = new String(bytes);
                byte[] expectBytes = Base64.decode(expectedSignature, Base64.DEFAULT);

                String expectString = new String(expectBytes);

                if (TextUtils.equals(expectString, actualSignature)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore exception
        }
        return false;
    }

    /**
     * 获取loader apk的签名
     *
     * @param context context
     * @param apkPath loader apk路径
     * @return 签名的bytes
     */
    private byte[] readSignature(Context context, String apkPath) {
        byte[] hexBytes = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                // Only the first signature counts; its character form is hashed and the hex text
                // returned as bytes.
                hexBytes = DigestUtils.hexDigest(signatures[0].toCharsString()).getBytes();
            }
        } catch (Throwable err) {
            ShellLogger.error(err);
        }
        return hexBytes;
    }


}
