package com.ixvotec.share;

/**
 * The share apps the game hands content to, with their package and share activity.
 */
public enum SharePlatform {
    WeChat("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"),
    QQ("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");

    private final String pkgName;
    private final String className;

    SharePlatform(String pkgName, String className) {
        this.pkgName = pkgName;
        this.className = className;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getClassName() {
        return className;
    }
}
