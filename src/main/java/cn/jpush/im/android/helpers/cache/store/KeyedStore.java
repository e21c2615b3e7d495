package cn.jpush.im.android.helpers.cache.store;

public class KeyedStore {
}
