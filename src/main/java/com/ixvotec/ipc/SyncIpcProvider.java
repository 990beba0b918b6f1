package com.ixvotec.ipc;

import android.content.ContentValues;

import com.cmcm.dmc.sdk.DmcSdk;
import com.ixvotec.info.ProcessUtil;

/**
 * Small state changes that the UI process hands to the service process over IpcProvider, where the
 * data SDK runs.
 */
public class SyncIpcProvider implements IpcClient {

    private static final String KEY_ACTION = "action";
    private static final String KEY_VALUE = "value";
    private static final int ACTION_DMC_SDK_ENABLED = 1;

    @Override
    public int getIPDId() {
        return IpcProvider.ID_SYNC;
    }

    /**
     * Switches the data SDK of the service process on or off (off while a game is played). A
     * service process that cannot be reached leaves the switch as it was.
     */
    public static void setDmcSdkEnabled(boolean enabled) {
        ContentValues args = new ContentValues();
        args.put(KEY_ACTION, ACTION_DMC_SDK_ENABLED);
        args.put(KEY_VALUE, enabled);
        try {
            IpcProvider.invoke(args, new SyncIpcProvider());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Service-process side of SyncIpcProvider.
     */
    public static class SyncIpcHandler extends IpcRequestHandler {
        @Override
        public String handleRequest(ContentValues args) {
            ProcessUtil.CheckServiceProcess();
            Integer action = args.getAsInteger(KEY_ACTION);
            if (action != null && action == ACTION_DMC_SDK_ENABLED) {
                boolean enabled = Boolean.TRUE.equals(args.getAsBoolean(KEY_VALUE));
                DmcSdk.getInstance().setEnabled(enabled);
                return String.valueOf(enabled);
            }
            return null;
        }
    }
}
