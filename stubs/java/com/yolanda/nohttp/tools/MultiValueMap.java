/* Stand-in for NoHttp's MultiValueMap (see NoHttp.java): a key with a list of values. */
package com.yolanda.nohttp.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiValueMap<K, V> {
    private final Map<K, List<V>> map = new LinkedHashMap<>();

    public void add(K key, V value) {
        map.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public List<V> getValues(K key) {
        List<V> values = map.get(key);
        return values == null ? new ArrayList<>() : values;
    }
}
