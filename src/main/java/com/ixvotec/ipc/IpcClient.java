package com.ixvotec.ipc;

/**
 * The calling side of one IPC channel. The id names the IpcRequestHandler that answers it in the
 * service process.
 */
public interface IpcClient {

    int getIPDId();
}
