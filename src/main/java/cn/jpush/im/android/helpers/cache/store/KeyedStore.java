package cn.jpush.im.android.helpers.cache.store;

import java.util.Collection;

/** A cache of values by key. */
public interface KeyedStore<K, V> {
    void put(K key, V value);

    V get(K key);

    V remove(K key);

    /**
     * HashKeyedStore returns a copy, so a caller can iterate it while others write.
     */
    Collection<V> values();

    void clear();
}
