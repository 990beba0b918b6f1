/*
 * Holds key-value pairs for one named table and turns them into key=value pairs joined with "&";
 * subclasses add values through putInt and putLong.
 */
package com.ixvotec.policy.gdpr;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportRecord {

    protected String tableName;
    protected ContentValues values;

    public ReportRecord(String tableName){
        this.tableName = tableName;
        this.values = new ContentValues();
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Values are not URL-encoded, and their order follows valueSet. For example, a=1 and b=2 give
     * "a=1&b=2" or "b=2&a=1", and no values give "".
     */
    public String buildToReportStr() {
        String mValueStr = "";
        if (values != null && values.valueSet() != null) {
            List<String> keyValues = new ArrayList<>();
            Set<Map.Entry<String, Object>> entrySet = values.valueSet();
            for (Map.Entry<String, Object> item : entrySet) {
                keyValues.add(item.getKey() + "=" + item.getValue());
            }
            mValueStr = TextUtils.join("&", keyValues);
        }
        return mValueStr;
    }

    protected void putInt(String key, int value) {
        values.put(key, value);
    }

    protected void putLong(String key, long value) {
        values.put(key, value);
    }

}
