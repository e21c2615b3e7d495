/*
 * Holds SDK-wide helpers that other classes call before and after their work. The precondition
 * checks (init, login, user id, blank ids, collection size) log through the masked string table
 * and, where a callback is given, report a failure code to it. Every result reaches callbacks
 * through dispatchCallback. It either runs the callback on the calling thread or queues it on the
 * UI or background executor, depending on the callback's own isRunInUIThread(). Also here are the
 * lazily built shared ImCache, server-time estimation, display-name lookup, trimming of oversized
 * id sets and three ascending comparators.
 */
package cn.jpush.im.android.progress;

import android.text.TextUtils;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.GroupMemberInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.common.http.ImCache;
import cn.jpush.im.android.db.ConversationManager2;
import cn.jpush.im.android.db.GroupManager;
import cn.jpush.im.android.db.MessageManager;
import cn.jpush.im.android.db.UserInfoManager;
import cn.jpush.im.android.internal.GroupInfo2;
import cn.jpush.im.android.internal.GroupMemberEntry;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.helpers.ConversationHelper;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.api.BasicCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class Config {
	private static ImCache instance;
	private static final String[] STRINGS;
	private static final String[] PROGRESS_STRINGS;

	static {
		// Log messages and tags are read by index from this table, so entries must keep their
		// positions.
		String[] strings = new String[21];
		strings[0] = decodeString("");
		strings[1] = decodeString("");
		strings[2] = decodeString("");
		strings[3] = decodeString("");
		strings[4] = decodeString("");
		strings[5] = decodeString("");
		strings[6] = decodeString("");
		strings[7] = decodeString("");
		strings[8] = decodeString("");
		strings[9] = decodeString("");
		strings[10] = decodeString("");
		strings[11] = decodeString("");
		strings[12] = decodeString("");
		strings[13] = decodeString("");
		strings[14] = decodeString("");
		strings[15] = decodeString("");
		strings[16] = decodeString("");
		strings[17] = decodeString("");
		strings[18] = decodeString("");
		strings[19] = decodeString("");
		strings[20] = decodeString("");
		STRINGS = strings;

		String[] progressStrings = new String[3];
		progressStrings[0] = decodeProgressString("");
		progressStrings[1] = decodeProgressString("");
		progressStrings[2] = decodeProgressString("");
		PROGRESS_STRINGS = progressStrings;
	}

	private static String decodeString(String encoded) {
		return decode(encoded, 45, 17, 30, 56, 74);
	}

	private static String decodeProgressString(String encoded) {
		return decode(encoded, 62, 45, 22, 65, 61);
	}

	// Reverses the XOR masking of a string table entry, the mask cycling every five chars
	private static String decode(String encoded, int mask0, int mask1, int mask2, int mask3, int mask4) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		do {
			int slot = i % 5;
			int mask = slot == 0 ? mask0 : slot == 1 ? mask1 : slot == 2 ? mask2 : slot == 3 ? mask3 : mask4;
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		} while (i < chars.length);
		return new String(chars).intern();
	}
	
    /**
     * Unknown uids are not looked up one by one here; a null list gives an empty result rather
     * than null.
     */
    private static List<String> getUserDisplayNames(List<Long> uids){  
        List<String> result = new ArrayList<String>();
        if (uids != null) {
        	List<? extends UserInfo> userInfos = UserInfoManager.getInstance().getUsers(uids);
        	for (UserInfo info : userInfos) {
        		UserEntity user = (UserEntity)info;
        		String name = user.resolveDisplayName(true);
        		result.add(name);
        	}
        }
		return result;
	}
    
    /**
     * Lazy singleton; the lock keeps concurrent first calls from building two caches, and the
     * session context must be available at that first call.
     */
    public static synchronized ImCache getInstance() {
		if (instance == null) {
			instance = new ImCache(UserSession.getContext());
		}
		return instance;
	}
	
	/**
	 * Synchronized so that concurrent callers each read and log their own sequence value in turn.
	 */
	public static synchronized long getNextId() {
		long seq = SharedPrefs.nextSeq();
		ImLogger.debug(STRINGS[1], STRINGS[20] + seq);
		return seq;
	}
	
	/**
	 * With isCache true the callback runs at once on the caller's thread; otherwise it is queued
	 * on the UI or background executor, as the callback asks. A null callback is only logged.
	 */
	public static void dispatchCallback(boolean isCache, final BasicCallback callback, 
			final int status, final String desc, final Object ...objects) {
		if (null != callback) {
			if (isCache) {
				invokeCallback(callback, status, desc, objects);
			} else {
				Callable<Void> c = new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						invokeCallback(callback, status, desc, objects);
						return null;
					}

				};
				Executor executor = null;
				if (callback.isRunInUIThread()) {
					executor = Task.UI_THREAD_EXECUTOR;
				} else {
					executor = Task.BACKGROUND_EXECUTOR;
				}
				Task.call(c, executor);
			}
		} else {
			ImLogger.debug(STRINGS[1], STRINGS[14]);
		}
	}
	
	/**
	 * Each registered progress callback gets its own task, and that task calls notifyCallback,
	 * which queues a second task, so delivery takes two executor hops. Failures are logged per
	 * callback and do not stop the others.
	 */
	public static void updateProgress(final String targetAppKey, String targetId, int callbackType, final double progress) {
		Collection<ProgressUpdateCallback> callbacks = CallbackRegistry.getProgressCallbacks(targetAppKey, targetId, callbackType);
		if (null != callbacks) {
			for (final ProgressUpdateCallback callback : callbacks) {
				Callable<Void> c = new Callable<Void>() {

					@Override
					public Void call() throws Exception{

						try {
						    Config.notifyCallback(callback, 0, PROGRESS_STRINGS[1], progress);
						} catch (Throwable e) {
							ImLogger.error(PROGRESS_STRINGS[0], PROGRESS_STRINGS[2], e);
						}
						return null;
					}
				};
				Executor executor = null;
				if (callback.isRunInUIThread()) {
					executor = Task.UI_THREAD_EXECUTOR;
				} else {
					executor = Task.BACKGROUND_EXECUTOR;
				}
				Task.call(c, executor);
			}
		}
	}
	
	/**
	 * Always asynchronous: the same as dispatchCallback with isCache false.
	 */
	public static void notifyCallback(final BasicCallback callback, 
			final int status, final String desc, final Object ...objects) {
		dispatchCallback(false, callback, status, desc, objects);
	}
	
	public static void finishCallbacks(String appKey, String id, ConversationType conversationType, int callbackType, 
			int status, String desc) {
		// The callbacks are fetched and their notifications queued before unregistering. The
		// queued tasks therefore still run even though the registry entry is gone by the time they
		// execute.
		Collection<BasicCallback> callbacks = CallbackRegistry.getBasicCallbacks(appKey, id, callbackType);
		if (null != callbacks) {
			for (BasicCallback callback : callbacks) {
				notifyCallback(callback, status, desc);
			}
		}
		CallbackRegistry.unregister(appKey, id, callbackType);
		// Runs only after unregistering, so the conversation side sees no pending callbacks of
		// this type.
		ConversationHelper.onCallbacksFinished(appKey, id, conversationType, callbackType);
	}
	
	
	/**
	 * Once the set holds more than 500 ids, only the entries from position 300 onward in the set's
	 * iteration order are kept. For example, 501 ids shrink to 201. The id prefix then decides
	 * which manager is told.
	 */
	public static void trimOversizedSet(Set<Long> set, String mid) {
		String tag = STRINGS[1];
		int MAX_CACHE_SIZE = 500;
		int TRIM_SIZE = 300;
		if (MAX_CACHE_SIZE < set.size()) {
			ImLogger.debug(tag, STRINGS[15] + set.size());

			List<Long> list = new ArrayList<Long>(set);
			// subList is a view over the copied list, so retainAll reads a stable snapshot while
			// it mutates the set.
			set.retainAll(list.subList(TRIM_SIZE, list.size()));
			if (mid.startsWith(STRINGS[17])) {
				ConversationManager2.onIdSetTrimmed(mid);
			} else if (mid.startsWith(STRINGS[18])) {
				MessageManager.onIdSetTrimmed(mid);
			}

			ImLogger.debug(tag, STRINGS[16] + set.size());
		}
	}
	
	/**
	 * Exceptions thrown by the caller's callback are logged and swallowed, so one faulty callback
	 * cannot break the task or loop that invoked it.
	 */
	private static void invokeCallback(BasicCallback callback,
			int status, String desc, Object... objects) {
		try {
			callback.gotResult(status, desc, objects);
		} catch (Exception e) {
			ImLogger.warn(STRINGS[1], STRINGS[10] + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static boolean checkInitialized(String tag) {
		if (null == AppContext.context) {
			ImLogger.info(STRINGS[1], "" + tag + STRINGS[8]);
			return false;
		}
		return true;
	}
	
	public static boolean isEnabled(String tag) {
		return checkInitialized(tag);
	}

	public static boolean isReady(String tag, BasicCallback callback) {
		return checkInitAndUser(tag, callback);
	}

	/** Sets up the HTTP cache before a download. */
	public static void prepareRequest() {
		getInstance();
	}

	/** How many messages one sync asks for: the size the collection checks here allow. */
	public static int getLimit() {
		return 500;
	}

	public static boolean checkUserId(String tag) {
		
		if (0l == UserSession.getUserId()) {
			ImLogger.info(STRINGS[1], "" + tag + STRINGS[13]);
			return false;
		}
		return true;
	}
	
	/**
	 * Checks run in a fixed order and report only the first failure: 871308 when not initialized,
	 * 871310 when not logged in, 871300 when no user id is set.
	 */
	public static boolean checkCallbackPrecondition(String tag, BasicCallback callback) {
		if (!checkInitialized(tag)) {
				notifyCallback(callback, 871308, STRINGS[11]);
			return false;
		}
        
		if (!UserSession.isLoggedIn()) {
			notifyCallback(callback, 871310, STRINGS[19]);
			return false;
		}
		
		if (!checkUserId(tag)) {
			notifyCallback(callback, 871300, STRINGS[12]);
			return false;
		}
		return true;
		
	}

	/**
	 * Group member display names are preferred and the user record is the fallback. Uids with
	 * neither are skipped, so the result can be shorter than uiList and positions need not line
	 * up.
	 */
	public static List<String> getDisplayNames(long groupId, List<Long> uiList){    	     	
    	GroupInfo2 group = GroupManager.getInstance().getGroup(groupId);
		if (uiList == null || group == null) {
			return getUserDisplayNames(uiList);
		}
		List<String> userNames = new ArrayList<String>();
		for (long uid : uiList) {
			String name = null;
			GroupMemberInfo info = group.getGroupMember(uid);
			if(info != null) {
				name = info.getDisplayName();
			} else {
				UserEntity user = UserInfoManager.getInstance().getUser(uid);
				if (user == null) {
					continue;
				}
				name = user.resolveDisplayName(true);
			}
			userNames.add(name);
		}
		return userNames;
    }

	/**
	 * Same as checkCallbackPrecondition but without the login check.
	 */
	public static boolean checkInitAndUser(String appKey, BasicCallback callback) {
		if (!checkInitialized(appKey)) {
			notifyCallback(callback, 871308, STRINGS[11]);
			return false;
		}

		if (!checkUserId(appKey)) {
			notifyCallback(callback, 871300, STRINGS[12]);
			return false;
		}
		return true;
	}

	/**
	 * Estimates server time by adding the local time elapsed since login to the server time
	 * recorded at login. For example, server 1,000,000 + (now 450,000 − login 400,000) = 1,050,000
	 * ms.
	 */
	public static long getCurrentServerTime() {
		
		long currentTime = 0l;
		long serverTime = UserSession.getServerTime();
		long loginLocalTime = UserSession.getLoginLocalTime();
		ImLogger.debug(STRINGS[1], STRINGS[7] + serverTime + STRINGS[6] + loginLocalTime);
		long passedTimeFromLogin = System.currentTimeMillis() 
				- loginLocalTime;
		currentTime = serverTime + passedTimeFromLogin;
		return currentTime;
	}
	
	/**
	 * Ascending order; both arguments must be Long or the casts throw.
	 */
	public static final class LongComparator implements Comparator<Object> {

		@Override
		public int compare(Object lhs, Object rhs) {
			long lhsl = (Long) lhs;
			long rhsl = (Long) rhs;
			if (lhsl > rhsl) {
				return 1;
			} else if (lhsl < rhsl) {
				return -1;
			} else {
				return 0;
			}
		}

	}
	
	public static final class MessageCreateTimeComparator implements Comparator<Object> {
		
		@Override
		public int compare(Object obj1, Object obj2) {
			Message msg1 = (Message) obj1;
			Message msg2 = (Message) obj2;
			if (msg1.getCreateTime() > msg2.getCreateTime()) {
				return 1;
			} else if (msg1.getCreateTime() < msg2.getCreateTime()) {
				return -1;
			} else {
				return 0;
			}
		}
		
	}
	
	/**
	 * Orders by join time, then by uid on ties, so members who joined at the same moment still
	 * sort in a stable order. The arguments must be GroupMemberEntry instances.
	 */
	public static final class GroupMemberJoinComparator implements Comparator<Object> {
		@Override
		public int compare(Object obj1, Object obj2) {
			GroupMemberInfo info1 = (GroupMemberInfo) obj1;
			GroupMemberInfo info2 = (GroupMemberInfo) obj2;
			if (info1.getJoinGroupTime() > info2.getJoinGroupTime()) {
				return 1;
			} else if (info1.getJoinGroupTime() < info2.getJoinGroupTime()) {
				return -1;
			} else {
				GroupMemberEntry entry1 = (GroupMemberEntry) info1;
				GroupMemberEntry entry2 = (GroupMemberEntry) info2;
				if (entry1.getUid() > entry2.getUid()) {
                    return 1;
				} else if (entry1.getUid() < entry2.getUid()) {
					return -1;
				}
				return 0;
			}
			
		}
		
	}
	
	/**
	 * true if the first param is not null and, when it is a collection, has a valid size; otherwise false
	 */
	public static boolean checkNotNull(String tag, Object... objects) {
		// Reads objects[0] and stops, so at least one argument must be passed. A collection passes
		// only with 1 to 500 elements.
		for (int i=0; i<1; i++) {
			if (null == objects[i]) {
				ImLogger.info(STRINGS[1], "" + tag + STRINGS[9]);
				return false;
			} else {
				if (objects[i] instanceof Collection) {
					if (! checkCollectionSize(tag, (Collection)objects[i])) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	// Only the first collection is checked
	private static boolean checkCollectionSize(String tag, Collection... objects) {
		for (int i=0; i<1; i++) {
			if (objects[i].isEmpty()) {
				ImLogger.info(STRINGS[1], "" + tag + STRINGS[5]);
				return false;
			} else if (500 < objects[i].size()) {
				ImLogger.info(STRINGS[1], "" + tag + STRINGS[4]);
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Every id must be non-empty after trimming. The log names the index of the first failing id.
	 * Passing no ids at all also returns false.
	 */
	public static boolean checkNonBlank(String tag, String... ids) {
		if (ids.length > 0) {
			for (int i=0; i<ids.length; i++) {
				if (TextUtils.isEmpty(ids[i]) || TextUtils.isEmpty(ids[i].trim())) {
					ImLogger.info(STRINGS[1], "" + tag + STRINGS[0] + i + STRINGS[3]);
					return false;
				}
			}
			return true;
		} else {
			ImLogger.info(STRINGS[1], "" + tag + STRINGS[2]);
		}
		return false;
	}
}
