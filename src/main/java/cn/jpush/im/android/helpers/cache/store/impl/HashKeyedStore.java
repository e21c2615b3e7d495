package cn.jpush.im.android.helpers.cache.store.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

import cn.jpush.im.android.helpers.cache.store.KeyedStore;

/** A {@link KeyedStore} in a concurrent hash map. */
public class HashKeyedStore<K, V> implements KeyedStore<K, V> {
    /**
     * ConcurrentHashMap takes no null keys or values, so put, get or remove with null throws
     * NullPointerException.
     */
    private final ConcurrentHashMap<K, V> map = new ConcurrentHashMap<>();

    @Override
    public void put(K key, V value) {
        map.put(key, value);
    }

    @Override
    public V get(K key) {
        return map.get(key);
    }

    @Override
    public V remove(K key) {
        return map.remove(key);
    }

    @Override
    public Collection<V> values() {
        // Copied into a list, so the caller holds a snapshot that later puts and removes do not
        // change.
        return new ArrayList<>(map.values());
    }

    @Override
    public void clear() {
        map.clear();
    }
}
