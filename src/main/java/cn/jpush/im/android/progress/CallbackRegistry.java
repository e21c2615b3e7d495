/*
 * Links progress and completion callbacks to integer ids, and groups those ids under a string key
 * made from a target id, an app key and an app id, all in static maps shared across the process.
 * register writes into both maps. The getters that take one id read one slot of that id's
 * three-slot array. The getters that take a key resolve it to its id set and gather that slot from
 * each id. unregister drops the key and the callback arrays of every id under it.
 */
package cn.jpush.im.android.progress;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CallbackRegistry {
	
	/**
	 * strings[1] is passed first to every logging call, and the other entries are joined into the
	 * log messages.
	 */
	private static final String[] strings;
	
	static {
		strings = new String[] {
				decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode(""), decode(""), decode("")
		};
	}
	
	/**
	 * A set per key, so registering the same id twice under one key keeps a single entry.
	 */
	private static Map<String, Set<Integer>> keyToIds = new HashMap<String, Set<Integer>>();
	/**
	 * Each array has fixed slots: 0 holds the progress callback, 1 the secondary one, 2 the basic
	 * one.
	 */
	private static SparseArray<Object[]> callbacksById = new SparseArray<Object[]>();
	
	// Reverses the XOR encoding of a string literal with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		do {
			int keyIndex = pos % 5;
			// The nested conditional picks one of five key values by position, so position 7 uses
			// the same value as position 2.
			chars[pos] = (char) (chars[pos] ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? 13 : 38 : 77 : 59 : 3));
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
	
	public static ProgressUpdateCallback getProgressCallback(int callbackId) {
		Object[] callbacks = callbacksById.get(callbackId);
		// instanceof is false for an empty slot, so an id registered without a progress callback
		// yields null.
		if (callbacks != null && callbacks[0] instanceof ProgressUpdateCallback) {
			ImLogger.debug(strings[1], strings[5] + callbackId + strings[4] + callbacks[0].toString());
			return (ProgressUpdateCallback) callbacks[0];
		}
		
		return null; 
	}
	
	public static Collection<ProgressUpdateCallback> getProgressCallbacks(String targetId, String appKey, int appId) {
		String key = buildKey(targetId, appKey, appId);
		Set<Integer> idList = keyToIds.get(key);
		
		// Returns null when the key has no ids, but an empty collection when ids exist and none
		// has this slot filled; the order follows HashSet iteration, not registration order.
		if (idList != null && !idList.isEmpty()) {
			Collection<ProgressUpdateCallback> callbacks = new ArrayList<ProgressUpdateCallback>();
			
			for (Integer j : idList) {
				ProgressUpdateCallback callback = getProgressCallback(j);
				if (callback != null)
					callbacks.add(callback);
			}
			
			return callbacks;
		}
		
		return null;
	}
	
	public static void register(String targetId, String appKey, int appId, int callbackId,
			ProgressUpdateCallback progressCallback, ProgressUpdateCallback secondaryCallback, BasicCallback basicCallback) {
		ImLogger.debug(strings[1], strings[2] + targetId + strings[3] + appId + strings[0] + callbackId
				+ strings[4] + progressCallback + secondaryCallback + basicCallback);
		
		String key = buildKey(targetId, appKey, appId);
		Set<Integer> idList = keyToIds.get(key);
		if (idList == null)
			idList = new HashSet<Integer>();
		
		idList.add(callbackId);
		keyToIds.put(key, idList);
		
		Object[] callbacks = callbacksById.get(callbackId);
		// An existing array is reused and only non-null arguments overwrite slots: registering id
		// 5 with (p, null, null) and then (null, null, b) leaves {p, null, b}.
		if (callbacks == null)
			callbacks = new Object[3];
		
		if (progressCallback != null)
			callbacks[0] = progressCallback;
		
		if (secondaryCallback != null)
			callbacks[1] = secondaryCallback;
		
		if (basicCallback != null)
			callbacks[2] = basicCallback;
		
		// Needed when the array was newly created; for a reused one it stores the same reference
		// again.
		callbacksById.put(callbackId, callbacks);
	}
	
	public static ProgressUpdateCallback getSecondaryProgressCallback(int callbackId) {
		Object[] callbacks = callbacksById.get(callbackId);
		if (callbacks != null && callbacks[1] instanceof ProgressUpdateCallback) {
			return (ProgressUpdateCallback) callbacks[1];
		}
		
		return null; 
	}
	
	public static Collection<ProgressUpdateCallback> getSecondaryProgressCallbacks(String targetId, String appKey, int appId) {
		String key = buildKey(targetId, appKey, appId);
		Set<Integer> idList = keyToIds.get(key);
		
		if (idList != null && !idList.isEmpty()) {
			Collection<ProgressUpdateCallback> callbacks = new ArrayList<ProgressUpdateCallback>();
			
			for (Integer j : idList) {
				ProgressUpdateCallback callback = getSecondaryProgressCallback(j);
				if (callback != null)
					callbacks.add(callback);
			}
			
			return callbacks;
		}
		
		return null;
	}
	
	public static BasicCallback getBasicCallback(int callbackId) {
		Object[] callbacks = callbacksById.get(callbackId);
		if (callbacks != null && callbacks[2] instanceof BasicCallback) {
			ImLogger.debug(strings[1], strings[8] + callbackId + strings[4] + callbacks[2].toString());
			return (BasicCallback) callbacks[2];
		}
		
		return null; 
	}
	
	public static Collection<BasicCallback> getBasicCallbacks(String targetId, String appKey, int appId) {
		String key = buildKey(targetId, appKey, appId);
		Set<Integer> idList = keyToIds.get(key);
		
		if (idList != null && !idList.isEmpty()) {
			Collection<BasicCallback> callbacks = new ArrayList<BasicCallback>();
			
			for (Integer j : idList) {
				BasicCallback callback = getBasicCallback(j);
				if (callback != null)
					callbacks.add(callback);
			}
			
			return callbacks;
		}
		
		return null;
	}
	
	public static void unregister(String targetId, String appKey, int appId) {
		ImLogger.debug(strings[1], strings[7] + targetId + strings[3] + appId);
		
		String key = buildKey(targetId, appKey, appId);
		Set<Integer> idList = keyToIds.get(key);
		// The local idList still holds the set after removal, so the loop below can use it.
		keyToIds.remove(key);
		
		if (idList != null && !idList.isEmpty()) {
			for (Integer id : idList) {
				// Removes the array for this id even if another key also lists the same id.
				callbacksById.remove(id);
			}			
		} else {
			ImLogger.warn(strings[1], strings[6]);
		}
	}
	
	private static String buildKey(String targetId, String appKey, int appId) {
		// appKey may be empty and is only rejected when null, while targetId must be non-empty.
		if (appKey == null || TextUtils.isEmpty(targetId)) {
			ImLogger.debug(strings[1], strings[10] + appKey + strings[9] + targetId + strings[3] + appId);
			return null;
		}
		
		// Parts are joined with no separator: targetId "ab", appKey "k", appId 7 give "abk7".
		return targetId + "" + appKey + "" + appId;
	}
}
