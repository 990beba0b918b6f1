package com.ixvotec.base.util;

/**
 * Fixed values of the internal-push module's cloud config and reports.
 */
public class CloudConfigUtil {

    /** Cloud function the game's own sections live under (the same 2 the rest of the app reads). */
    private static final int CLOUD_FUNCTION_TYPE = 2;
    /** Report tables whose name holds this prefix belong to the internal-push module. */
    private static final String PRODUCT_TABLE_NAME_PREFIX = "whitetile2_neitui";
    /** Seconds to wait before the normal promotion videos start loading. */
    private static final int DEFAULT_DELAY_TIME = 30;

    public static int getCloudFunctionType() {
        return CLOUD_FUNCTION_TYPE;
    }

    public static String getProductTableNamePrefix() {
        return PRODUCT_TABLE_NAME_PREFIX;
    }

    public static int getDefaultDelayTime() {
        return DEFAULT_DELAY_TIME;
    }
}
