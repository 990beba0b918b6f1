/*
 * SDK version name and its matching integer code.
 */
package com.ixvotec.internalpush;

public class SdkVersion {
    public static String VERSION = "2.3.9";
    /**
     * Follows major*10000 + minor*100 + patch: 2*10000 + 3*100 + 9 = 20309.
     */
    public static int VERSION_CODE = 20309;
}
