package com.ixvotec.base.util;

/**
 * One store a promoted app can be opened in: the app's package and the store app's package.
 */
public class AppStoreInfo {
    public String appPkg;
    public String marketPkg;

    public AppStoreInfo(String appPkg, String marketPkg) {
        this.appPkg = appPkg;
        this.marketPkg = marketPkg;
    }
}
