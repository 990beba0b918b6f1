package com.ixvotec.internalpush.ipc;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.util.prefs.SharedPrefsStore;

/**
 * Flags shared by all processes (through the service process's preferences), one per promotion
 * section: whether its last load found cloud data.
 */
public class IpcSpHelper {
    private static IpcSpHelper instance;

    private final SharedPrefsStore store = new SharedPrefsStore(ProcessUtil.getContext(), "innerpush_ipc");

    public static synchronized IpcSpHelper getInstance() {
        if (instance == null) {
            instance = new IpcSpHelper();
        }
        return instance;
    }

    public boolean sp_getBooleanValue(String key, boolean defaultValue) {
        return store.getBooleanValue(key, defaultValue);
    }

    public void sp_setBooleanValue(String key, boolean value) {
        store.setBooleanValue(key, value);
    }
}
