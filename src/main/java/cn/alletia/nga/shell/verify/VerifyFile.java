/*
 * Checks that a version folder is unchanged since it was stamped: the .verify stamp file holds a
 * hex digest of the newest .apk modification time in the folder. verifyPatch recomputes that
 * digest, compares it with the stamp, and then checks the signature of the folder's loader APK.
 * writeVerifyStamp must run before verifyPatch can succeed for a folder.
 */
package cn.alletia.nga.shell.verify;

import android.content.Context;

import cn.alletia.nga.shell.loader.SignatureChecker;
import cn.alletia.nga.shell.util.AppInfo;
import cn.alletia.nga.shell.util.DigestUtils;
import cn.alletia.nga.shell.util.FilePath;

import com.ixvotec.util.FileStreamUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class VerifyFile {
    private FilePath folder;

    public VerifyFile(String folderPath) {
        folder = new FilePath(folderPath);
    }

    /**
     * Writes the digest with no line terminator, overwriting any existing stamp; returns false if
     * the file cannot be opened or written.
     */
    public boolean writeVerifyStamp(long modifiedTime) {
        boolean ret = false;
        FilePath stampFile = folder.copy().append(".verify");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(stampFile.getPath());
            out.write(DigestUtils.hexDigest(String.valueOf(modifiedTime)).getBytes());
            ret = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileStreamUtil.close(out);
        }
        return ret;
    }

    public boolean verifyPatch(Context context) {
        boolean ret = false;
        FilePath path = folder.copy().append(".verify");
        File stampFile = new File(path.getPath());
        if (stampFile.exists()) {
            InputStreamReader isr = null;
            BufferedReader reader = null;
            try {
                isr = new InputStreamReader(new FileInputStream(stampFile));
                reader = new BufferedReader(isr);
                // Only the first line is compared, which is the whole stamp as writeVerifyStamp
                // writes it; a missing stamp or a read error leaves ret false.
                String lastModified = reader.readLine();
                String hexString = DigestUtils.hexDigest(String.valueOf(getApkModifiedTime()));
                ret = hexString.equals(lastModified);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                FileStreamUtil.close(reader);
                FileStreamUtil.close(isr);
            }
        }
        if (ret) {
            // The signature check runs only after the stamp matches, on the loader APK inside the
            // same folder.
            FilePath adapterPath = folder.copy().append("cn.alletia.adpsdk.loader.apk");

            SignatureChecker sc = new SignatureChecker(adapterPath.getPath());
            ret = sc.verify(context);
        }
        return ret;
    }

    /**
     * Delegates to AppInfo for the latest modification time among files ending in .apk in the
     * folder.
     */
    public long getApkModifiedTime() {
        return AppInfo.getLatestModified(folder.getPath(), ".apk");
    }
}
