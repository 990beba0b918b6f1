package com.ixvotec.kinfoc.report;

import android.content.Context;

import com.ixvotec.util.ConnectionChangedReceiver;

/**
 * Network state for the report module, with ConnectionChangedReceiver's codes (0 unknown, 1 2G,
 * 2 3G, 3 Wi-Fi, 4 none).
 */
public class NetworkStateUtils {

    public static int getNetworkState(Context context) {
        return ConnectionChangedReceiver.getNetworkState(context);
    }
}
