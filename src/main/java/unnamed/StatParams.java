/*
 * String table of shared report parameters. Every access synchronizes on the instance, so the
 * tracker and its keep-alive receiver can use it from different threads.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

final class StatParams {
    private Map params;

    private StatParams() {
        this.params = new HashMap();
    }

    StatParams(byte b) {
        this();
    }

    public final synchronized void put(String str, String str2) {
        this.params.put(str, str2);
    }

    public final synchronized String get(String str) {
        String str2;
        str2 = (String) this.params.get(str);
        if (TextUtils.isEmpty(str)) {
            str2 = "none";
        }
        return str2;
    }

    /**
     * Returns a new map, so callers can add fields and serialize it without changing the shared
     * table.
     */
    public final synchronized Map getAll() {
        Map hashMap;
        hashMap = new HashMap(this.params);
        hashMap.putAll(this.params);
        return hashMap;
    }
}
