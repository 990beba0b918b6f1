package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;

/**
 * The service-process side of one IPC channel, registered with IpcProvider under its client's id.
 */
public abstract class IpcRequestHandler {

    private Context context;

    void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Answers one request; the returned string travels back to IpcProvider.invoke.
     */
    public abstract String handleRequest(ContentValues args);
}
