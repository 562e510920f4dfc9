/*
 * Collects report fields as string values in a JSON object keyed by field name. put is
 * synchronized so several collectors can write at once; a null value is stored as an empty string,
 * and a repeated key replaces the earlier value.
 */
package com.jaltatia.crash.collector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public final class TPCrashReportData {
    private final JSONObject json;

    public TPCrashReportData() {
        json = new JSONObject();
    }

    public synchronized void put(TPCollectField key, String value) {
        // The field's toString is used as the key.
        put(key.toString(), value);
    }

    public synchronized void put(String key, String value) {
        try {
            if (value == null) {
                json.put(key, "");
            } else {
                json.put(key, value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the JSON text from toMap, so key order follows the HashMap rather than insertion
     * order; any error yields an empty string.
     */
    public String toFormattedString() {
        try {
            Map<String, Object> fields = this.toMap();
            JSONStringer stringer = new JSONStringer();
            stringer.object();
            Iterator iterator = fields.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry)iterator.next();
                stringer.key(entry.getKey()).value(entry.getValue());
            }

            stringer.endObject();
            return stringer.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap(this.json.length());
        Iterator keys = this.json.keys();

        while(keys.hasNext()) {
            String key = (String)keys.next();
            map.put(key, this.get(key));
        }

        return map;
    }

    /**
     * Returns null for a missing key.
     */
    public Object get(String key) {
        return this.json.opt(key);
    }
}
