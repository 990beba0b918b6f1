package com.ixvotec.policy.gdpr;

import android.content.Context;

import com.ixvotec.util.ConnectionChangedReceiver;

public class NetworkHelper {

    /** ConnectionChangedReceiver's NETWORK_TYPE_* code of the current network. */
    public static int getNetworkState(Context context) {
        return ConnectionChangedReceiver.getNetworkState(context);
    }
}
