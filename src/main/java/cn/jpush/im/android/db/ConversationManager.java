package cn.jpush.im.android.db;

import android.content.ContentValues;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.internal.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.common.MessageDispatcher;
import cn.jpush.im.android.internal.GroupInfo2;
import cn.jpush.im.android.internal.InternalMessage;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.helpers.cache.store.KeyedStore;
import cn.jpush.im.android.helpers.cache.store.impl.HashKeyedStore;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.ImLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 会话管理类
 */
public final class ConversationManager  {
	
	// 31 encoded literals, each decoded with a repeating five-character XOR key
	private static final String[] strings = decode(new String[]{
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"",
	});
	
	// 缓存的会话列表
	private KeyedStore<String, Conversation> conversationCache
	= new HashKeyedStore<String, Conversation>();

	private static ConversationManager instance;
	private static final String separator = File.separator;

	private static String[] decode(String[] encoded) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int k = i % 5;
				chars[i] = (char) (chars[i] ^ (k == 0 ? 115 : k == 1 ? 71 : k == 2 ? 75 : k == 3 ? 13 : 7));
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}

	public static synchronized ConversationManager getInstance() {
		if (instance == null) {
			instance = new ConversationManager();
		}
		return instance;
	}

	private ConversationManager() {
	}

	private boolean cacheConversation(Conversation conv) {
		if (conv == null) {
			ImLogger.warn(strings[0],
					strings[1]);
			return false;
		} else {
			String key = buildKey(conv.getType(), conv.getTargetId(), conv.getTargetAppKey());
			conversationCache.put(key, conv);
			return true;
		}
	}

	private Conversation findConversation(
			ConversationType type, String targetId, String appKey) {
		if (TextUtils.isEmpty(targetId)) {
			ImLogger.warn(strings[0],
					strings[30]);
			return null;
		} else {
			String key = buildKey(type, targetId, appKey);
			if (TextUtils.isEmpty(key)) {
				ImLogger.warn(strings[0],
						strings[30]);
				return null;
			} else {
				return conversationCache.get(key);
			}
		}
	}

	private static String buildKey(ConversationType type, String targetId, String appKey) {
		if (type == ConversationType.single) {
			return targetId + separator + appKey;
		} else {
			return targetId;
		}
	}

    /**
     * 删除某个会话
     * @param username 会话用户名
     * @param appKey appKey
     * @return 是否成功删除该会话
     */
	public final boolean deleteSingleConversation(String username, String appKey) {
		if (!Config.isReady(strings[2], null)) {
			return false;
		}
		return deleteConversation(ConversationType.single, username, appKey);
	}

   /**
    * 获取单聊会话
    * @param username 会话用户名
    * @param appKey appKey
    * @return 对应用户的会话
    */
	public final Conversation getSingleConversation(String username, String appKey) {
		return getOrCreateConversation(ConversationType.single, username, appKey);
	}

   /**
    * 获取群聊会话
    * @param groupID 群 ID
    * @return 对应群的会话
    */
	public final Conversation getGroupConversation(long groupID) {
		return getOrCreateConversation(ConversationType.group, String.valueOf(groupID), "");
	}

	/**
	 * 创建单聊会话
	 */
	public final Conversation createSingleConversation(
			String username, String appKey) {
		return createConversation(ConversationType.single, username, appKey);
	}

	public final Conversation createConversation(
			ConversationType type, String targetId, String appKey)
	{
		Conversation conv = ConversationDao.insertConversation(type, targetId, appKey);
		cacheConversation(conv);
		return conv;
	}

	public final Conversation
	createConversationWithInfo(ConversationType type, String targetId, String appKey,
							   String displayName, long lastMsgDate)
	{
		Conversation conv = ConversationDao.insertConversationWithInfo(
				type, targetId, appKey, displayName, lastMsgDate, false);
		cacheConversation(conv);
		return conv;
	}

	/**
	 * 向数据库中创建新群聊会话
	 */
	public final Conversation createGroupConversation(long groupID) {
		return createConversation(ConversationType.group, String.valueOf(groupID), "");
	}

	/**
	 * 获取会话列表
	 * @return 会话列表
	 */
	public final List<Conversation> getConversationList(boolean sorted, ConversationType type) {
		List<Conversation> convList = new ArrayList<Conversation>();
		Collection<Conversation> convCollection = conversationCache.values();
		int count = ConversationDao.queryCount((String) null, (String[]) null);
		ImLogger.debug(strings[0],
				strings[10] + count + strings[8]
						+ convCollection.size());
		if (count != convCollection.size()) {
			ConversationDao.queryAll(convList);
			for (Conversation conv : convList) {
				cacheConversation(conv);
			}
		} else {
			convList.addAll(convCollection);
		}
		ImLogger.debug(strings[0], strings[9] + convList.size());

		if(type != null) {
			Iterator<Conversation> iterator = convList.iterator();
			while (iterator.hasNext()) {
				Conversation c = iterator.next();
				if(c.getType() != type) {
					iterator.remove();
				}
			}
		}

		if (sorted) {
			Collections.sort(convList, new ConversationComparator());
		}
		return convList;
	}

	private final class ConversationComparator implements Comparator {
		@Override
		public final int compare(Object lhs, Object rhs) {
			Conversation lc = (Conversation) lhs;
			Conversation rc = (Conversation) rhs;
			if (lc.getLastMsgDate() > rc.getLastMsgDate()) {
				return -1;
			} else if (lc.getLastMsgDate() < rc.getLastMsgDate()) {
				return 1;
			} else {
				return 0;
			}
		}
	}


	public final Conversation getOrCreateConversation(ConversationType type, String targetId, String appKey) {
	    if (! Config.isReady(strings[3], null)) {
		   return null;
	    }

		if (ConversationType.single == type && TextUtils.isEmpty(appKey)) {
			appKey = JCoreInterface.getAppKey();
		}

		Conversation conv = findConversation(type, targetId, appKey);
		if (conv == null) {
			conv = ConversationDao.queryConversation(type, targetId, appKey);
			if (conv != null) {
				cacheConversation(conv);
			}
		}
		return conv;
	}

	public final Conversation getConversation(ConversationType type, String targetId, String appKey) {
		return getOrCreateConversation(type, targetId, appKey);
	}

	/**
	 * 清空指定会话中的未读消息数目
	 */
	public final boolean clearUnreadCount(ConversationType type, String targetId, String appKey) {
		ConversationDao.resetUnreadCount(type, targetId, appKey);
		Conversation conv = findConversation(type, targetId, appKey);
		if (conv != null) {
			conv.setUnReadMsgCnt(0);
		} else {
			ImLogger.debug(strings[0],
					strings[7]);
		}
		return true;
	}

	/**
	 * 删除某个会话
	 */
	public final synchronized boolean deleteConversation(ConversationType type, String targetId, String appKey) {
		Conversation conversation = getOrCreateConversation(type, targetId, appKey);
		if (conversation != null) {
			// An empty app key was looked up as the default one; the rest goes by the key found.
			appKey = conversation.getTargetAppKey();
			// 从数据库删除
			ConversationDao.deleteConversation(type, targetId, appKey, conversation.getLocalId());
			if (! conversation.isNoDisturb()) {
				// 不是免打扰状态要更新未读消息数目
				AppContext.adjustTotalUnreadCount((-conversation.getUnReadMsgCnt()));
			}
			MessageDispatcher.getInstance().cancelNotification(targetId, appKey);

			// 从缓存中删除
			if (TextUtils.isEmpty(targetId)) {
				ImLogger.warn(strings[0],
						strings[11]);
			} else {
				String key = buildKey(type, targetId, appKey);
				conversationCache.remove(key);
			}
		}
		return true;
	}

    public static void countUnreadMessages(AtomicInteger count) {
        List<Conversation> conversationList = ConversationManager.getInstance().getConversationList(false, null);
        int unreadCount = 0;

        for (Conversation conversation : conversationList) {
            if (!conversation.isNoDisturb()) {
                unreadCount += conversation.getUnReadMsgCnt();
            }
        }

        count.set(unreadCount);
    }

    /**
	 * 更新会话未读消息数
	 */
	public final boolean updateUnreadCount(ConversationType type, String targetId, String appKey, int unread, boolean needFind) {
		ContentValues cdv = new ContentValues();
		cdv.put(strings[4], unread);
		boolean updated = false;
		if (needFind) {
			ConversationDao.update(type, targetId, appKey, cdv);
			updated = true;
		} else {
			updated = ConversationDao.tryUpdate(type, targetId, appKey, cdv);
		}
		if (updated) {
			Conversation conv = findConversation(type, targetId, appKey);
			if (conv != null) {
				conv.setUnReadMsgCnt(unread);
			} else {
				ImLogger.debug(strings[0],
						strings[5]);
			}
		}
		return updated;
	}

	/**
	 * 更新会话最近消息的日期
	 */
	public final boolean updateLastMsgDate(ConversationType type, String targetId, String appKey, long lastMsgDate) {
		ContentValues cdv = new ContentValues();
		cdv.put(strings[6], lastMsgDate);
		ConversationDao.update(type, targetId, appKey, cdv);
		Conversation conv = findConversation(type, targetId, appKey);
		if (conv != null) {
			conv.setLastMsgDate(lastMsgDate);
			conv.refresh();
		} else {
			ImLogger.debug(strings[0],
					strings[5]);
		}
		return true;
	}

	public final boolean updateLastMessage(ConversationType type, String targetId, String appKey, InternalMessage lastMessage) {
		ConversationDao.updateLatestMessage(type, targetId, appKey, lastMessage);
		Conversation conversation = findConversation(type, targetId, appKey);
		String displayText = "";
		if (conversation != null) {
			if (lastMessage != null) {
				conversation.setLatestMessage(lastMessage);
				conversation.setLatestType(lastMessage.getContentType());
				conversation.setLatestMsgCreateTime(lastMessage.getCreateTime());
				if (ContentType.text == lastMessage.getContentType()) {
					TextContent content = (TextContent) lastMessage.getContent();
					displayText = content.getText();
				} else if (ContentType.prompt == lastMessage.getContentType()) {
					PromptContent content = (PromptContent) lastMessage.getContent();
					displayText = content.getPromptText();
				} else {
					return true;
				}
			} else {
				conversation.setLatestMessage((Message) null);
				conversation.setLatestType(ContentType.text);
			}

			conversation.setLatestText(displayText);
		} else {
			ImLogger.debug(strings[0],
					strings[5]);
		}
		return true;
	}

	/**
	 * 更新草稿
	 */
	public final boolean updateDraft(ConversationType type, String targetId, String appKey, String draft) {
		boolean result = ConversationDao.updateDraft(type, targetId, appKey, draft);
		if (result) {
			Conversation conv = findConversation(type, targetId, appKey);
			if (conv != null) {
				conv.setDraft(draft);
			} else {
				ImLogger.debug(strings[0],
						strings[5]);
			}
		}
		return result;
	}

	/**
	 * 更新单聊会话目标用户的信息
	 */
	public final boolean updateUserInfo(String username, String appKey, ContentValues values) {
		if (values == null) {
			ImLogger.warn(strings[0],
					strings[27]);
			return false;
		}

		Conversation conv = findConversation(ConversationType.single, username, appKey);
		if (conv != null) {
			UserEntity userInfo = (UserEntity) conv.getTargetInfo();
			if (userInfo == null) {
				ImLogger.debug(strings[0],
						strings[5]);
				return false;
			}
			ImLogger.debug(strings[0],
					strings[14] + values.toString());
			if (values.containsKey(strings[26])) {
				userInfo.setUserName(values.getAsString(strings[26]));
			}
			if (values.containsKey(strings[18])) {
				userInfo.setAvatarMediaId(values.getAsString(strings[18]));
			}
			if (values.containsKey(strings[25])) {
				userInfo.setAppKey(values.getAsString(strings[25]));
			}
			if (values.containsKey(strings[28])) {
				userInfo.setStar(values.getAsInteger(
						strings[28]).intValue());
			}
			if (values.containsKey(strings[20])) {
				userInfo.setAvatarPath(values.getAsString(strings[20]));
			}
			if (values.containsKey(strings[13])) {
				userInfo.setNickname(values.getAsString(strings[13]));
			}
			if (values.containsKey(strings[12])) {
				userInfo.setSignature(values.getAsString(strings[12]));
			}
			if (values.containsKey(strings[19])) {
				userInfo.setRegion(values.getAsString(strings[19]));
			}
			if (values.containsKey(strings[16])) {
				userInfo.setGender(values.getAsInteger(
						strings[16]).intValue());
			}
			if (values.containsKey(strings[24])) {
				userInfo.setNotename(values.getAsString(strings[24]));
			}
			if (values.containsKey(strings[23])) {
				userInfo.setNoteText(values.getAsString(strings[23]));
			}
			if (values.containsKey(strings[17])) {
				userInfo.setBirthday(values.getAsLong(strings[17]).longValue());
			}
			if (values.containsKey(strings[29])) {
				ImLogger.debug(strings[0],
						strings[21] + values.getAsInteger(strings[29]));
				userInfo.setNoDisturb(values.getAsInteger(
						strings[29]).intValue());
			}
			if (values.containsKey(strings[15])) {
				userInfo.setFriend(values.getAsInteger(strings[15])
						.intValue() == 1);
			}
			if (values.containsKey(strings[22])) {
				userInfo.setAddress(values.getAsString(strings[22]));
			}
		}
		return true;
	}

    public final boolean updateConversationDisplayName(ConversationType type, String targetId, String appKey, String name) {
        ConversationDao.updateTitle(type, targetId, appKey, name);
        Conversation conv = findConversation(type, targetId, appKey);
        if (conv != null) {
            conv.setDisplayName(name);
            conv.setTitle(name);
        } else {
            ImLogger.debug(strings[0], strings[5]);
        }
        return true;
    }

	public final boolean updateConversationExtra(ConversationType type, String targetId, String appKey, String extra) {
		ConversationDao.updateExtra(type, targetId, appKey, extra);
		Conversation conv = findConversation(type, targetId, appKey);
		if (conv != null) {
			conv.setExtra(extra);
		} else {
			ImLogger.debug(strings[0], strings[5]);
		}
		return true;
	}

	public final void clearGroupFlag() {
		Collection<Conversation> convCollection = conversationCache.values();
		for(Conversation conversation : convCollection) {
			if(ConversationType.group == conversation.getType()) {
				GroupInfo2 groupInfo = (GroupInfo2) conversation.getTargetInfo();
				groupInfo.setFlag(0);
			}
		}
	}

	public final void clearGroupUnreadFlag() {
		Collection<Conversation> convCollection = conversationCache.values();
		for(Conversation conversation : convCollection) {
			if(ConversationType.group == conversation.getType()) {
				GroupInfo2 groupInfo = (GroupInfo2) conversation.getTargetInfo();
				groupInfo.setUnreadFlag(0);
			}
		}
	}

	public final void clearCache() {
		conversationCache.clear();
	}

	public final static int getMessageCount(ConversationType type, String targetId, String appKey) {
		return ConversationDao.queryMessageCount(type, targetId, appKey);
	}
}
