/*
 * Writes each value as the whole contents of a file named by the key's hashCode, either as UTF-8
 * text or as a Java-serialized object, and reads it back the same way. Instances hold nothing but
 * the directory, so each get call builds a fresh one over the same files. Write failures are
 * logged through Logger2, and read failures turn into null, so callers cannot tell a missing key
 * from an unreadable one.
 */
package com.ixvotec.game.update.util;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small key/value cache of the update module, one file per key in the app's files directory, so
 * it outlives the process: cached UpdateInfo, prompt and file counts, flags.
 */
public class CacheManager {
    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    /** Returns null when the cache folder cannot be made. */
    public static CacheManager get(Context context) {
        // Kept under the files directory rather than the cache directory, so the system does not
        // clear it when storage runs low.
        File dir = new File(context.getFilesDir(), "update_cache");
        // Succeeds when the folder already exists or mkdirs creates it; otherwise the caller gets
        // null and must check for it.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new CacheManager(dir);
    }

    public void put(String key, String value) {
        try {
            // Text is stored as raw UTF-8 bytes, so reading the same key with getAsObject fails
            // and returns null.
            write(key, value.getBytes("UTF-8"));
        } catch (IOException e) {
            Logger2.e(e);
        }
    }

    public void put(String key, Serializable value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The object is serialized fully into memory first, so a serialization failure leaves
            // any earlier file untouched.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray());
        } catch (IOException e) {
            Logger2.e(e);
        }
    }

    /** Null when nothing is stored under key. */
    public String getAsString(String key) {
        try {
            byte[] data = read(key);
            return data == null ? null : new String(data, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Null when nothing, or no readable object, is stored under key. */
    public Object getAsObject(String key) {
        try {
            byte[] data = read(key);
            if (data == null) {
                return null;
            }
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                // Returns the stored object as a plain Object for the caller to cast; a missing
                // class or corrupt data ends in the catch below and yields null.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private File file(String key) {
        // Same naming for write and read, e.g. key "a" maps to file "97"; a null key throws
        // NullPointerException, which the IOException handlers do not catch.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private void write(String key, byte[] data) throws IOException {
        // The stream is opened without append, so each put replaces the whole previous value.
        FileOutputStream out = new FileOutputStream(file(key));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private byte[] read(String key) throws IOException {
        File f = file(key);
        // A missing file, or a directory at that path, reads as no value.
        if (!f.isFile()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        FileInputStream in = new FileInputStream(f);
        try {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }
}
