/*
 * Keeps string values on disk under the app cache directory, one UTF-8 file per key, named by the
 * key's decimal hashCode. get hands out one shared instance per directory path. Every read and
 * write is synchronized on that instance, so calls through the same instance do not interleave.
 * Storing null removes the key, and reading a missing key, or one whose read throws, yields null.
 */
package com.ixvotec.cache;

import android.content.Context;

import com.ixvotec.util.FileStreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Small string cache kept on disk, one file per key under the app's cache folder, so values outlive
 * the process (until the system clears the cache).
 */
public class KeyValueCache {

    private static final String DIR_NAME = "KeyValueCache";
    /**
     * Instances keyed by absolute directory path, guarded by the class lock that get holds.
     */
    private static final Map<String, KeyValueCache> instances = new HashMap<String, KeyValueCache>();

    private final File dir;

    private KeyValueCache(File dir) {
        this.dir = dir;
    }

    public static synchronized KeyValueCache get(Context context) {
        File dir = new File(context.getCacheDir(), DIR_NAME);
        KeyValueCache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            // The directory is made when the instance is first created; put calls mkdirs again in
            // case the system cleared the cache since then.
            dir.mkdirs();
            cache = new KeyValueCache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    public synchronized void put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            // A null value deletes the file, so a later getAsString returns null.
            file.delete();
            return;
        }
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write deletes the partial file, so no truncated value is read back.
            file.delete();
        } finally {
            FileStreamUtil.close(out);
        }
    }

    /**
     * The stored value, or null when the key has none.
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file length when the file is opened; the loop stops early
            // at end of stream and decodes only the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            FileStreamUtil.close(in);
        }
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal, e.g. key "a" gives file "97"; a null key
        // throws NullPointerException.
        return new File(dir, String.valueOf(key.hashCode()));
    }
}
