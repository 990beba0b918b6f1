/*
 * Routes IPC requests by integer id. invoke packs the client id and arguments into a Bundle and
 * sends them through ContentResolver.call to this provider. Its call method looks up the handler
 * and returns the handler's string in a reply Bundle. The handler registry is a static SparseArray
 * filled by the static initializer and by registerHandler, and both the direct path and the
 * provider path read it.
 */
package com.ixvotec.ipc;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.ixvotec.info.ProcessUtil;
import com.ixvotec.pay.ipc.PayManagerIPCInvoker;
import com.ixvotec.tile2.NullProvider;
import com.ixvotec.util.prefs.SharedPrefsStore;

/**
 * Runs in the service process (android:process in the manifest) and hands each request from the
 * other processes to the IpcRequestHandler registered under the client's id. Its authority is the
 * package name plus AUTHORITY_SUFFIX.
 */
public class IpcProvider extends NullProvider {

    public static final String AUTHORITY_SUFFIX = ".ipc";
    public static final int ID_PREFERENCES = 5;
    public static final int ID_SYNC = 6;

    private static final String METHOD_INVOKE = "invoke";
    private static final String KEY_ID = "ipc_id";
    private static final String KEY_ARGS = "ipc_args";
    private static final String KEY_RESULT = "ipc_result";

    /**
     * Every read and write goes through synchronized (handlers), because SparseArray does no
     * locking of its own.
     */
    private static final SparseArray<IpcRequestHandler> handlers = new SparseArray<IpcRequestHandler>();

    static {
        registerHandler(ID_PREFERENCES, new SharedPrefsStore.PrefsIpcHandler());
        registerHandler(ID_SYNC, new SyncIpcProvider.SyncIpcHandler());
        registerHandler(PayManagerIPCInvoker.ID_PAY, new PayManagerIPCInvoker.PayIpcHandler());
    }

    /**
     * Registering an id that is already taken replaces the earlier handler.
     */
    public static void registerHandler(int id, IpcRequestHandler handler) {
        synchronized (handlers) {
            handlers.put(id, handler);
        }
    }

    /**
     * Sends one request to the service process and returns the handler's answer. In the service
     * process itself the handler is called directly. Throws when the provider cannot be reached.
     */
    public static String invoke(ContentValues args, IpcClient client) {
        Context context = ProcessUtil.getContext();
        // In the service process the request skips the provider and runs on the calling thread.
        if (ProcessUtil.IsServiceProcess()) {
            return dispatch(context, client.getIPDId(), args);
        }
        Bundle extras = new Bundle();
        extras.putInt(KEY_ID, client.getIPDId());
        extras.putParcelable(KEY_ARGS, args);
        Uri uri = Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX);
        Bundle reply = context.getContentResolver().call(uri, METHOD_INVOKE, null, extras);
        // A null reply becomes a null result, the same as a handler that answers null.
        return reply != null ? reply.getString(KEY_RESULT) : null;
    }

    private static String dispatch(Context context, int id, ContentValues args) {
        IpcRequestHandler handler;
        synchronized (handlers) {
            handler = handlers.get(id);
        }
        if (handler == null) {
            // An unregistered id throws instead of returning null, so it cannot be confused with a
            // handler's null answer.
            throw new IllegalArgumentException("no IPC handler for id " + id);
        }
        // The handler gets the application context on its first request only, and keeps it after
        // that.
        if (handler.getContext() == null) {
            handler.setContext(context.getApplicationContext());
        }
        return handler.handleRequest(args);
    }

    @Override
    public boolean onCreate() {
        ProcessUtil.init(getContext());
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Other methods, or a call without extras, answer null.
        if (!METHOD_INVOKE.equals(method) || extras == null) {
            return null;
        }
        // The class loader has to be set before getParcelable, so that the unparcelled Bundle can
        // rebuild the ContentValues.
        extras.setClassLoader(ContentValues.class.getClassLoader());
        ContentValues args = extras.getParcelable(KEY_ARGS);
        Bundle reply = new Bundle();
        reply.putString(KEY_RESULT, dispatch(getContext(), extras.getInt(KEY_ID), args));
        return reply;
    }
}
