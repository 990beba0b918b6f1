/*
 * Packs the seven pay arguments into ContentValues and sends them through IpcProvider under this
 * client's id, 7. In the service process, PayIpcHandler reads the same keys back and calls
 * PayServiceLogic.pay with them. KEYS is the only link between the two sides, so its order must
 * match the argument order in both pay and handleRequest.
 */
package com.ixvotec.pay.ipc;

import android.content.ContentValues;

import com.ixvotec.ipc.IpcClient;
import com.ixvotec.ipc.IpcProvider;
import com.ixvotec.ipc.IpcRequestHandler;
import com.ixvotec.pay.IPay;

/**
 * Hands a pay sync from another process to PayServiceLogic in the service process. The handler
 * must be registered with IpcProvider under ID_PAY.
 */
public class PayManagerIPCInvoker implements IPay, IpcClient {
    public static final int ID_PAY = 7;
    /**
     * Entry i names the i-th pay argument; pay writes values[i] under KEYS[i] and the handler
     * reads KEYS[0..6] back in that order.
     */
    private static final String[] KEYS = {"session_id", "session_type", "openid", "openkey", "pay_token", "pf", "pfkey"};

    @Override
    public int getIPDId() {
        return ID_PAY;
    }

    @Override
    public void pay(String sessionId, String sessionType, String openId, String openKey, String payToken, String pf, String pfkey) {
        String[] values = {sessionId, sessionType, openId, openKey, payToken, pf, pfkey};
        ContentValues args = new ContentValues();
        for (int i = 0; i < KEYS.length; i++) {
            args.put(KEYS[i], values[i]);
        }
        try {
            IpcProvider.invoke(args, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Service-process side of PayManagerIPCInvoker.
     */
    public static class PayIpcHandler extends IpcRequestHandler {
        @Override
        public String handleRequest(ContentValues args) {
            PayServiceLogic.getInstance().pay(args.getAsString(KEYS[0]), args.getAsString(KEYS[1]), args.getAsString(KEYS[2]),
                    args.getAsString(KEYS[3]), args.getAsString(KEYS[4]), args.getAsString(KEYS[5]), args.getAsString(KEYS[6]));
            // The handler answers with null, so the invoking side gets no result text back.
            return null;
        }
    }
}
