/*
 * Reads and writes typed values in one named SharedPreferences file, touching the file directly
 * only inside the service process. Each call checks ProcessUtil.IsServiceProcess. Elsewhere it
 * goes to IpcPrefsClient, which packs the file name, an action code (1 get, 2 set), a type code (1
 * boolean, 2 int, 3 long, 4 string, 5 float), the key and the value or default into ContentValues
 * and sends them through IpcProvider.invoke. PrefsIpcHandler, on the service side, unpacks the
 * request, keeps one SharedPrefsStore per file name, runs the same call locally and returns
 * results as strings that the client parses back.
 */
package com.ixvotec.util.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.ipc.IpcClient;
import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.ipc.IpcRequestHandler;
import com.ixvotec.util.ValueStore;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefsStore implements ValueStore {
    
    /**
     * These names are the ContentValues keys of every request. IpcPrefsClient writes them and
     * PrefsIpcHandler reads them, so both sides must use the same five keys.
     */
    private static String prefNameKey = "pref_name";
    private static String actionKey = "action";
    private static String typeKey = "type";
    private static String entryKey = "key";
    private static String valueKey = "value";
    
    private String prefFileName;
    private Context appContext;
    /**
     * Built for every instance but used only when a call runs outside the service process.
     */
    private IpcPrefsClient delegate = null;
    private SharedPreferences prefs;
    
    /**
     * A null or empty file name is rejected before anything else is set. The preferences file is
     * opened eagerly only in the service process; other processes never open it and go through the
     * delegate.
     */
    public SharedPrefsStore(Context context, String perfFileName) {
        if (TextUtils.isEmpty(perfFileName)) {
            throw new IllegalArgumentException();
        }
        
        appContext = context.getApplicationContext();
        prefFileName = perfFileName;
        
        delegate = new IpcPrefsClient(prefFileName);
        
        if (ProcessUtil.IsServiceProcess()) {
            prefs = appContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
    }
    
    /**
     * Opens the file lazily on first use when the constructor did not open it, and caches it in
     * prefs for later calls.
     */
    private SharedPreferences getPreferences() {
        ProcessUtil.CheckServiceProcess();
        if (prefs == null) {
            prefs = appContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        }
        
        return prefs;
    }
    
    /**
     * The process check runs on every call rather than once at construction. The default is
     * returned when no preferences object is available.
     */
    @Override
    public long getLongValue(String key, long defaultValue) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            
            return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
        }
        return delegate.getLongValue(key, defaultValue);
    }
    
    @Override
    public boolean getBooleanValue(String key, boolean defaultValue) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            
            return prefs != null ? prefs.getBoolean(key, defaultValue) : defaultValue;
        }
        return delegate.getBooleanValue(key, defaultValue);
    }
    
    @Override
    public int getIntValue(String key, int defaultValue) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            
            return prefs != null ? prefs.getInt(key, defaultValue) : defaultValue;
        }
        return delegate.getIntValue(key, defaultValue);
    }
    
    @Override
    public String getStringValue(String key, String defaultValue) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            
            return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
        }
        return delegate.getStringValue(key, defaultValue);
    }
    
    @Override
    public float getFloatValue(String key, float defaultValue) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            
            return prefs != null ? prefs.getFloat(key, defaultValue) : defaultValue;
        }
        return delegate.getFloatValue(key, defaultValue);
    }
    
    /**
     * With no preferences object the write is dropped silently. Otherwise a fresh editor carries
     * the single change and is finished by commitEditor.
     */
    @Override
    public void setBooleanValue(String key, boolean value) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            if (prefs == null) {
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);

            commitEditor(editor);
        } else {
            delegate.setBooleanValue(key, value);
        }
    }
    
    @Override
    public void setLongValue(String key, long value) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            if (prefs == null) {
                return;
            }
            
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(key, value);
            
            commitEditor(editor);
        } else {
            delegate.setLongValue(key, value);
        }
    }
    
    @Override
    public void setIntValue(String key, int value) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            if (prefs == null) {
                return;
            }

            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);

            commitEditor(editor);
        } else {
            delegate.setIntValue(key, value);
        }
    }
    
    @Override
    public void setStringValue(String key, String value) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            if (prefs == null) {
                return;
            }
            
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            
            commitEditor(editor);
        } else {
            delegate.setStringValue(key, value);
        }
    }
    
    @Override
    public void setFloatValue(String key, float value) {
        if (ProcessUtil.IsServiceProcess()) {
            SharedPreferences prefs = getPreferences();
            if (prefs == null) {
                return;
            }
            
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat(key, value);
            
            commitEditor(editor);
        } else {
            delegate.setFloatValue(key, value);
        }
    }
    
    /**
     * From API level 9, apply updates the in-memory preferences at once and writes to disk in the
     * background. Older levels use commit, which writes synchronously. Either way the outcome of
     * the write is not reported to callers.
     */
    private void commitEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }
    
    //---------------------------------------------------------------------------
    
    private static class  IpcPrefsClient implements IpcClient, ValueStore {
        /**
         * Sent with every request so that the handler can pick, or create, the store for the same
         * preferences file.
         */
        private String prefName = null;

        public IpcPrefsClient(String name) {
            if (name == null) {
                throw new IllegalArgumentException();
            }
            prefName = name;
        }

        @Override
        public int getIPDId() {
            return 5;
        }
        
        /**
         * 获取Preferences中的long value
         * @param key
         * @param defaultValue
         * @return
         */
        @Override
        public long getLongValue(String key, long defaultValue) {
            // Action 1 marks a read and type 3 a long, matching the branch in
            // PrefsIpcHandler.handleRequest. The default travels with the request so the service
            // side applies it against the real file.
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 1);
            args.put(typeKey, 3);
            args.put(entryKey, key);
            args.put(valueKey, defaultValue);

            String ret = null;
            try {
                ret = IpcProvider.invoke(args, this);
                // The handler replies with the long as text, so "42" becomes 42. A failing invoke,
                // a null reply or unparsable text throws, and the catch then leaves defaultValue
                // as the result.
                defaultValue = Long.valueOf(ret);
            } catch (Exception e) {
            }

            return defaultValue;
        }

        /**
         * 获取Preferences中的boolean value
         * @param key
         * @param defaultValue
         * @return
         */
        @Override
        public boolean getBooleanValue(String key, boolean defaultValue) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 1);
            args.put(typeKey, 1);
            args.put(entryKey, key);
            args.put(valueKey, defaultValue);

            String ret = null;
            try {
                ret = IpcProvider.invoke(args, this);
                defaultValue = Boolean.valueOf(ret);
            } catch (Exception e) {
            }

            return defaultValue;
        }

        /**
         * 获取Preferences中的int value
         * @param key
         * @param defaultValue
         * @return
         */
        @Override
        public int getIntValue(String key, int defaultValue) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 1);
            args.put(typeKey, 2);
            args.put(entryKey, key);
            args.put(valueKey, defaultValue);

            String ret = null;
            try {
                ret = IpcProvider.invoke(args, this);
                // A reply such as "7" parses to 7. Any exception, including a null reply, keeps
                // the caller's default.
                defaultValue = Integer.valueOf(ret);
            } catch (Exception e) {
            }

            return defaultValue;
        }

        /**
         * 获取Preferences中的string value
         * @param key
         * @param defaultValue
         * @return
         */
        @Override
        public String getStringValue(String key, String defaultValue) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 1);
            args.put(typeKey, 4);
            args.put(entryKey, key);
            args.put(valueKey, defaultValue);

            try {
                // The reply replaces the default directly, with no parsing. The default survives
                // only when invoke throws.
                defaultValue = IpcProvider.invoke(args, this);
            } catch (Exception e) {
            }

            return defaultValue;
        }

        /**
         * 获取Preferences中的float value
         * @param key
         * @param defaultValue
         * @return
         */
        @Override
        public float getFloatValue(String key, float defaultValue) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 1);
            args.put(typeKey, 5);
            args.put(entryKey, key);
            args.put(valueKey, defaultValue);

            String ret = null;
            try {
                ret = IpcProvider.invoke(args, this);
                // A reply such as "1.5" parses to 1.5f. Parse or call failures keep the default.
                defaultValue = Float.valueOf(ret);
            } catch (Exception e) {
            }

            return defaultValue;
        }

        /**
         * 设置Preferences中的boolean value
         * @param key
         * @param value
         */
        @Override
        public void setBooleanValue(String key, boolean value) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 2);
            args.put(typeKey, 1);
            args.put(entryKey, key);
            args.put(valueKey, value);

            // The reply is ignored, since the handler returns null for writes. This call is not
            // wrapped in a try, so any exception from invoke reaches the caller.
            IpcProvider.invoke(args, this);
        }

        /**
         * 设置Preferences中的long value
         * @param key
         * @param value
         */
        @Override
        public void setLongValue(String key, long value) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 2);
            args.put(typeKey, 3);
            args.put(entryKey, key);
            args.put(valueKey, value);

            IpcProvider.invoke(args, this);
        }

        /**
         * 设置Preferences中的int value
         * @param key
         * @param value
         */
        @Override
        public void setIntValue(String key, int value) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 2);
            args.put(typeKey, 2);
            args.put(entryKey, key);
            args.put(valueKey, value);

            IpcProvider.invoke(args, this);
        }

        /**
         * 设置Preferences中的string value
         * @param key
         * @param value
         */
        @Override
        public void setStringValue(String key, String value) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 2);
            args.put(typeKey, 4);
            args.put(entryKey, key);
            args.put(valueKey, value);

            IpcProvider.invoke(args, this);
        }

        /**
         * 设置Preferences中的float value
         * @param key
         * @param value
         */
        @Override
        public void setFloatValue(String key, float value) {
            ContentValues args = new ContentValues();
            args.put(prefNameKey, prefName);
            args.put(actionKey, 2);
            args.put(typeKey, 5);
            args.put(entryKey, key);
            args.put(valueKey, value);

            IpcProvider.invoke(args, this);
        }
    }

    public static class PrefsIpcHandler extends IpcRequestHandler {
        /**
         * Caches one store per file name for the handler's lifetime, so repeated requests for the
         * same file reuse its SharedPrefsStore and preferences object.
         */
        private Map<String, ValueStore> storesByName = new HashMap<String, ValueStore>();
        
        /**
         * Returns null for a null or empty name, which makes handleRequest answer null. Otherwise
         * it creates the store for a name on first request.
         */
        private ValueStore getStore(Context context, String prefName) {
            if (TextUtils.isEmpty(prefName)) {
                return null;
            }
            
            ValueStore store = storesByName.get(prefName);
            if (store == null) {
                // Built in the service process, so when IsServiceProcess holds, its calls take the
                // direct branch instead of going back through IPC.
                store = new SharedPrefsStore(context, prefName);
                storesByName.put(prefName, store);
            }
            
            return store;
        }

        @Override
        public String handleRequest(ContentValues args) {
            ProcessUtil.CheckServiceProcess();

            // The file name picks the target store. The action and type codes then choose exactly
            // one typed call.
            String prefName = args.getAsString(prefNameKey);
            ValueStore store = getStore(getContext(), prefName);
            
            if (store == null) {
                return null;
            }

            // Both codes must be present in the request, because unboxing a missing Integer throws
            // a NullPointerException.
            int action = args.getAsInteger(actionKey);
            int type = args.getAsInteger(typeKey);

         // 获取Preferences中的value
            if (action == 1) {
                if (type == 1) {
                    // The caller's default arrives in the value entry and is passed unchanged to
                    // the local store, so a missing key yields that default.
                    boolean value = store.getBooleanValue(args.getAsString(entryKey), args.getAsBoolean(valueKey));      
                    // Appending "" turns the result into text the client parses back, for example
                    // true into "true". An unknown type code falls through and ends with null.
                    return value + "";
                } else if (type == 2) {
                    int value = store.getIntValue(args.getAsString(entryKey), args.getAsInteger(valueKey));
                    return value + "";
                } else if (type == 3) {
                    long value = store.getLongValue(args.getAsString(entryKey), args.getAsLong(valueKey));
                    return value + "";
                } else if (type == 4) {
                    // A null value goes back as null, which the client returns unchanged.
                    String value = store.getStringValue(args.getAsString(entryKey), args.getAsString(valueKey));
                    return value;
                } else if (type == 5) {
                    float value = store.getFloatValue(args.getAsString(entryKey), args.getAsFloat(valueKey));
                    return value + "";
                }
            }
         // 设置Preferences中的value
            if (action == 2) {
                // Writes carry the new value in the value entry. They run only for type codes 1 to
                // 5 and always end with a null reply.
                if (type == 1) {
                    store.setBooleanValue(args.getAsString(entryKey), args.getAsBoolean(valueKey));
                } else if (type == 2) {
                    store.setIntValue(args.getAsString(entryKey), args.getAsInteger(valueKey));
                } else if (type == 3) {
                    store.setLongValue(args.getAsString(entryKey), args.getAsLong(valueKey));
                } else if (type == 4) {
                    store.setStringValue(args.getAsString(entryKey), args.getAsString(valueKey));
                } else if (type == 5) {
                    store.setFloatValue(args.getAsString(entryKey), args.getAsFloat(valueKey));
                }
            }

            // Reached by every write, by an unknown action and by a read with an unknown type.
            return null;
        }
    }
}
