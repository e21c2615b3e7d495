package cn.jpush.im.android.helpers.cache.store.impl;

public class HashKeyedStore {
}
