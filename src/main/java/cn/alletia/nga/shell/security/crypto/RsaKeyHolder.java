/*
 * Holds one RSA public key and its numeric id, parsed from an "id|base64" string, and encrypts
 * data with it through RsaUtil. The singleton parses the static keyInfo once, in its constructor
 * on first getInstance. setKeyInfo only replaces that static string, so it changes the key only if
 * called before the first access, while parseKey reparses into the existing instance.
 */
package cn.alletia.nga.shell.security.crypto;

import android.text.TextUtils;
import android.util.Base64;

import cn.alletia.nga.shell.log.ShellLogger;

public class RsaKeyHolder {


    private static class InstanceHolder {
        private static final RsaKeyHolder instance = new RsaKeyHolder();
    }

    public static RsaKeyHolder getInstance() {
        return RsaKeyHolder.InstanceHolder.instance;
    }


    public byte[] publicKey;

    public int keyId = -1;

    private boolean initialized = false;

    private RsaKeyHolder() {
        loadKey();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getKeyId() {
        return keyId;
    }

    /**
     * Format is the key id, a pipe, then an X.509 public key in Base64.
     */
    private static String keyInfo = "0|MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0Qa8oOn9Vc9phKwngIaY/E2pjKP5OcKr+2YgRxSTIuh/yVrLf+zeL7nXZT3kUpLZRKWuXWWaU2DcFEHWqkCaJzXGgrGIoaaDqES5NwLtLdo20jJKJxdpoezpFjSRB2AnSQwRZf3m0TlYc/rxhOy3JXsHXdI6ujdESl1Zjjncz/wIDAQAB";

    public static void setKeyInfo(String keyInfo) {
        RsaKeyHolder.keyInfo = keyInfo;
    }

    private static final String KEY_INFO_PREFIX = "0|MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0Qa8oOn9Vc9phKwngIaY/E2pjKP5OcKr+2YgRxSTIuh/yVrLf+zeL7nXZT3kUpLZRKWuXWWaU2DcFEHWqkCaJzXGgrGIoaaDqES5NwLtLdo20jJKJxdpoezpFjSRB2AnSQwRZf3m0TlYc/rxhOy3JXsHXdI6ujdESl1Zjjncz/wIDAQAB";

    public byte[] encrypt(byte[] clearBytes) throws Exception {
        return RsaUtil.encrypt(clearBytes, publicKey);
    }

    public String encryptToBase64(byte[] clearBytes) throws Exception {
        return Base64.encodeToString(encrypt(clearBytes), Base64.NO_WRAP);
    }

    public String encryptToBase64(String clearInfo) throws Exception {
        // Strings are encoded as UTF-8 before encryption, and the result is Base64 without line
        // breaks.
        return Base64.encodeToString(encrypt(clearInfo.getBytes("utf-8")), Base64.NO_WRAP);
    }

    private void loadKey() {
        parseKeyInfo(keyInfo);
    }

    public boolean parseKey(String keyInfo){
        return parseKeyInfo(keyInfo);
    }

    /**
     * Empty input returns false and keeps the previous key; on a parse failure, e.g. "5" with no
     * pipe, keyId is already set to 5 before the missing second part throws, and false is
     * returned.
     */
    private boolean parseKeyInfo(String keyInfo) {
        if (TextUtils.isEmpty(keyInfo)) {
            return false;
        }
        boolean result = true;
        try {
            //初始化公钥
            String[] items = keyInfo.split("\\|");
            keyId = Integer.parseInt(items[0]);
            publicKey = Base64.decode(items[1], Base64.DEFAULT);
            initialized = true;
        } catch (Exception err) {
            ShellLogger.error("解析公钥失败，keyInfo:" + keyInfo);
            result = false;
        }
        return result;
    }

}
