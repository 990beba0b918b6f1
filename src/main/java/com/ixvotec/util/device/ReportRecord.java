/*
 * Collects typed key/value fields for a named table in a ContentValues and renders them as one
 * ampersand-joined string of key=value pairs. Subclasses fill the fields through the protected put
 * methods, and the table name is only read after construction.
 */
package com.ixvotec.util.device;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class ReportRecord {
    
    protected String tableName;
    protected ContentValues values;
    
    public ReportRecord(String tableName) {
        this.tableName = tableName;
        
        values = new ContentValues();
    }
    
    public String getTableName() {
        return tableName;
    }
    
    /**
     * Joins each entry as key=value with "&", in valueSet iteration order: entries a=1 and b=x
     * give "a=1&b=x". Keys and values are not escaped, a null value renders as key=null, and no
     * entries give an empty string.
     */
    public String buildToReportStr() {
        if (values == null || values.valueSet() == null) {
            return "";
        }
        
        List<String> comps = new ArrayList<String>();

        Set<Entry<String, Object>> valueSet = values.valueSet();
        for (Entry<String, Object> entry : valueSet) {
            comps.add(entry.getKey() + "=" + entry.getValue());
        }
        
        return TextUtils.join("&", comps);
    }
    
    protected void putInt(String key, int intValue) {
        values.put(key, intValue);
    }
    
    protected void putLong(String key, long longValue) {
        values.put(key, longValue);
    }
    
    protected void putByte(String key, byte byteValue) {
        values.put(key, byteValue);
    }
    
    protected void putString(String key, String stringValue) {
        values.put(key, stringValue);
    }
}
