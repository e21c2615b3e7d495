/* Stand-in for NoHttp's response Headers (see NoHttp.java). */
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {
    private final int responseCode;
    private final Map<String, List<String>> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Headers(int responseCode, Map<String, List<String>> fields) {
        this.responseCode = responseCode;
        if (fields != null) {
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                if (e.getKey() != null) values.put(e.getKey(), e.getValue());
            }
        }
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getValue(String key, int index) {
        List<String> list = values.get(key);
        return list == null || list.size() <= index ? null : list.get(index);
    }

    public String getContentType() {
        return getValue("Content-Type", 0);
    }

    public long getContentLength() {
        String length = getValue("Content-Length", 0);
        return length == null ? 0 : Long.parseLong(length.trim());
    }
}
