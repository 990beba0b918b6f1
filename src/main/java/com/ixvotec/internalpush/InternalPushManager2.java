package com.ixvotec.internalpush;

import com.ixvotec.base.util.CloudConfigUtil;
import com.ixvotec.util.device.ReportRecord;

/**
 * Builds the promotion reports and hands them to the analytics sink.
 * reportNeituiApp: one row of TABLE_APP per promotion event. Types: 1 open screen, 3 settings
 * card, 5 result card, 6 insert screen, 7 family games, 8 hit-top video, 9 small video. Actions:
 * 1 show, 2 click, 3 close, 4 cannot show, 7 video downloaded, 8 download failed, 11 shield,
 * 12 video already cached, 16/17 no data (old/new player), 18 material not downloaded, 19 asked,
 * 21/22 the section has (no) valid item.
 * reportMagicInfoc: one row of TABLE_MAGIC per cloud-config event of a section or pull.
 */
public class InternalPushManager2 {
    public static final String TABLE_APP = CloudConfigUtil.getProductTableNamePrefix() + "_app";
    public static final String TABLE_MAGIC = CloudConfigUtil.getProductTableNamePrefix() + "_magic";

    private static final InternalPushManager2 instance = new InternalPushManager2();

    public static InternalPushManager2 getInst() {
        return instance;
    }

    public void reportNeituiApp(int type, int action, String pkgName, long proId, String extra,
                                int scene, int value, long priority) {
        Row row = new Row(TABLE_APP);
        row.putInt("type", type);
        row.putInt("action", action);
        row.putString("pkg", pkgName == null ? "" : pkgName);
        row.putLong("proid", proId);
        row.putString("extra", extra == null ? "" : extra);
        row.putInt("scene", scene);
        row.putInt("value", value);
        row.putLong("priority", priority);
        row.send();
    }

    public void reportMagicInfoc(String magicVer, int action, String remark, String errorUrl) {
        Row row = new Row(TABLE_MAGIC);
        row.putString("version", magicVer == null ? "" : magicVer);
        row.putInt("action", action);
        row.putString("remark", remark == null ? "" : remark);
        row.putString("error_url", errorUrl == null ? "" : errorUrl);
        row.send();
    }

    private static class Row extends ReportRecord {
        Row(String tableName) {
            super(tableName);
            putLong("uptime", System.currentTimeMillis() / 1000);
        }

        @Override
        public void putInt(String key, int value) {
            super.putInt(key, value);
        }

        @Override
        public void putLong(String key, long value) {
            super.putLong(key, value);
        }

        @Override
        public void putString(String key, String value) {
            super.putString(key, value);
        }

        void send() {
            InternalPushManager.reportNeituiSdkApp(getTableName(), buildToReportStr(), false);
        }
    }
}
