/*
 * Takes incoming chat messages from protocol packets, parses them, starts media auto-download
 * where the content type calls for it, and then processes each message or holds it until dispatch
 * is switched on. Processing makes sure the conversation's group or user info is being fetched,
 * posts a message event on the EventBus and may show a system notification. The enabled flag and
 * the queue are shared state: enqueueMessage processes at once only while enabled, start2 drains
 * what was buffered on a new thread, and stop drops it. Downloads report back through
 * MediaDownloadCallback, which stores the result and then calls enqueueMessage, so downloaded
 * messages join the same path. Notifications are keyed by the hash of targetID plus appKey, so
 * cancelNotification can remove the one for a given conversation.
 */
package cn.jpush.im.android.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.content.CompoundContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.PromptContent;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ChatRoomMessageEvent;
import cn.jpush.im.android.api.event.MessageBaseEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.android.internal.Conversation;
import cn.jpush.im.android.internal.GroupInfo2;
import cn.jpush.im.android.internal.InternalMessage;
import cn.jpush.im.android.internal.UserEntity;
import cn.jpush.im.android.db.ConversationManager;
import cn.jpush.im.android.db.GroupManager;
import cn.jpush.im.android.db.UserInfoManager;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.progress.MessageParser;
import cn.jpush.im.android.download.MediaDownloader;
import cn.jpush.im.android.protocol.messages.ChatProtos;
import cn.jpush.im.android.protocol.messages.ImProtos;
import cn.jpush.im.android.protocol.messages.SyncProtos;
import org.greenrobot.eventbus.EventBus;
import cn.jpush.im.android.helpers.IMReceiver;
import cn.jpush.im.android.tasks.GetGroupInfoTask;
import cn.jpush.im.android.tasks.GetGroupMembersTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Used as one shared instance from getInstance; every entry point funnels into enqueueMessage and
 * then processMessage.
 */
public final class MessageDispatcher {

	// string literals are kept XOR-encoded and decoded once when the class loads
	private static final String[] STRINGS = decodeAll(new String[] {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "",
			"", "", ""
	}, 76, 3, 118, 127, 63);
	/**
	 * A separate table with its own five keys, used only for the worker thread's log lines in
	 * start2.
	 */
	private static final String[] WORKER_STRINGS = decodeAll(new String[] {"", ""}, 60, 109, 39, 43, 119);
	/**
	 * A separate table used only for the log line in MediaDownloadCallback when the conversation
	 * is missing.
	 */
	private static final String[] CALLBACK_STRINGS = decodeAll(new String[] {"", ""}, 54, 37, 13, 51, 85);

	/**
	 * Set once in the constructor and used to post, cancel and clear notifications.
	 */
	private NotificationManager notificationManager;
	/**
	 * Its icon supplies both the small and the large notification icon.
	 */
	private ApplicationInfo appInfo;
	private static MessageDispatcher sInstance;

	/**
	 * Time in milliseconds of the last notification allowed sound, vibration or lights; starting
	 * at 0 means the first notification always gets them, since now minus 0 is far above 5000.
	 */
	private long lastNotifyTime = 0;

	/**
	 * Starts false, so messages that arrive before start2 are buffered rather than processed.
	 */
	private AtomicBoolean enabled = new AtomicBoolean(false);
	/**
	 * Holds PendingMessage entries while disabled; drained by start2 and cleared by stop.
	 */
	private MessageQueue queue = new MessageQueue();

	/**
	 * Each character is XORed with one of five keys picked by its position modulo 5, e.g. index 7
	 * uses k2 and index 10 uses k0 again; each output keeps its input's length and is interned.
	 */
	private static String[] decodeAll(String[] values, int k0, int k1, int k2, int k3, int k4) {
		String[] decoded = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			char[] chars = values[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				int key;
				switch (j % 5) {
					case 0:
						key = k0;
						break;
					case 1:
						key = k1;
						break;
					case 2:
						key = k2;
						break;
					case 3:
						key = k3;
						break;
					default:
						key = k4;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			decoded[i] = new String(chars).intern();
		}
		return decoded;
	}

	/**
	 * Requires AppContext.context to be set before the first getInstance call, since both the
	 * manager and the application info come from it.
	 */
	private MessageDispatcher() {
		notificationManager = (NotificationManager) AppContext.context.getSystemService(STRINGS[12]);
        // The same string serves as both id and name here, and showNotification passes that same
        // id to the builder.
        String channelID = STRINGS[10];
        String channelName = STRINGS[10];
        // On API 26 and up the class named by STRINGS[11] is built by reflection with an id, a
        // name and the int 3, then handed to the manager method named by STRINGS[9]; every
        // reflection failure is printed and swallowed, so construction still finishes.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
        	 try {
				Class<?> NotificationChannel = Class.forName(STRINGS[11]);
				Constructor<?> constructor = NotificationChannel.getConstructor(String.class,CharSequence.class,int.class);
				Object object = constructor.newInstance(channelID,channelName,3);
				Method method = notificationManager.getClass().getMethod(STRINGS[9], NotificationChannel);
				method.invoke(notificationManager, object);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			}
        }
		appInfo = AppContext.context.getApplicationInfo();
	}

	/**
	 * Synchronized lazy creation, so concurrent first callers still end up with one instance.
	 */
	public static synchronized MessageDispatcher getInstance() {
		if (sInstance == null) {
			sInstance = new MessageDispatcher();
		}

		return sInstance;
	}

	/**
	 * A chatroom message is wrapped as a one-element list in a ChatRoomMessageEvent; any other
	 * message, or a null one, goes out as a plain MessageEvent.
	 */
	public static void postMessageEvent(int status, String desc, Message msg) {
		MessageBaseEvent event;
		if (null != msg && msg.getTargetType() == ConversationType.chatroom) {
			event = new ChatRoomMessageEvent(status, desc, Collections.singletonList(msg));
		} else {
			event = new MessageEvent(status, desc, msg);
		}
		EventBus.getDefault().post(event);
	}

	/**
	 * Returns null when the config check fails; otherwise returns the parsed message at once, even
	 * though for media messages the event and notification only follow after the download callback
	 * runs.
	 */
	public final InternalMessage receiveMessage(ImProtos.MessagePacket pakcet,
											boolean notify, boolean postEvent, int notificationType) {
		if (! Config.isEnabled(STRINGS[3])) {
			ImLogger.error(STRINGS[0], STRINGS[2]);
			return null;
		}
		// The decoded content is used only for the debug log line.
		String content = pakcet.getContent().toStringUtf8();
		ImLogger.debug(STRINGS[0], STRINGS[1] + content);
		final InternalMessage msgFromPacket = (InternalMessage) MessageParser.parseMessagePacket(pakcet, notificationType);
		// 如果消息需要自动下载，就将消息交给downloadTask处理，否则进行后续的缓存和发送事件到Activity等操作
		if (! tryAutoDownload(msgFromPacket, notify, postEvent, false)) {
		    enqueueMessage(msgFromPacket, notify, postEvent);
		}
		return msgFromPacket;
	}

	/**
	 * Handles a batch of synced messages: no events are posted for any of them, and at most one
	 * notification is requested, for the batch's last position.
	 */
	public final Collection<InternalMessage> receiveMessages(final long cmd,
														 final List<SyncProtos.SyncMessage> pakcets,
														 final Map<Long, ChatProtos.ChatMessage> messagePakcetsMap,
														 final Collection<Long> gids,
														 final Collection<Long> chatrooms) {
		if (! Config.isEnabled(STRINGS[5])) {
			ImLogger.error(STRINGS[0], STRINGS[6]);
			return null;
		}

		List<InternalMessage> receivedMsgs = MessageParser.parseSyncMessages(cmd, pakcets, messagePakcetsMap, gids, chatrooms);
		if (null == receivedMsgs) {
			return null;
		}
		Object[] msgArray = receivedMsgs.toArray();

		InternalMessage notifyMsg = null;
		// Notification is considered only when the group id collection is non-empty.
		boolean notifyMode = !gids.isEmpty();
		for (int i = 0; i < msgArray.length; i++) {
			InternalMessage msg = (InternalMessage) msgArray[i];
			// Tracks the latest message in the batch whose options ask for a notification; if none
			// do, notifyMsg stays null and processMessage later returns early on it.
			if (msg.getOptions().isShowNotification()) {
				notifyMsg = msg;
			}

			boolean needDownload;
			// Only the last 20 messages are checked for auto-download; with 25 messages, indexes 0
			// to 4 satisfy 25 - 20 > i and are skipped, while 5 to 24 are checked, and a batch of
			// 20 or fewer is checked in full.
			if (msgArray.length > 20 && msgArray.length - 20 > i) {
				needDownload = false;
			} else {
				needDownload = msg.getContent().needAutoDownloadWhenRecv();
			}
			boolean isLastMsg = msgArray.length - 1 == i;

			// A downloaded message is enqueued by its callback with post false, and with notify
			// true only when it is the last one in notify mode; in that case the notification goes
			// to that message itself rather than notifyMsg.
			if (needDownload) {
			    tryAutoDownload(msg, notifyMode && isLastMsg, false, true);
			} else if (notifyMode && isLastMsg) {
			    enqueueMessage(notifyMsg, true, false);
			}

		}

		// The full parsed list is returned whether or not downloads are still running.
		return receivedMsgs;
	}

	/**
	 * Returns true when the content is image, voice or compound, meaning the callback now owns the
	 * follow-up enqueue; it does not check needAutoDownloadWhenRecv itself, so receiveMessage and
	 * handleReceivedMessage send every such message here.
	 */
	private boolean tryAutoDownload(final InternalMessage msg, boolean notify, boolean postEvent, boolean forDecompress) {
		MediaDownloader downloadTask = new MediaDownloader();
		MediaDownloadCallback callback = new MediaDownloadCallback(msg, notify, postEvent);
		if (msg.getContent() instanceof ImageContent) {
			ImageContent content = (ImageContent) msg.getContent();
			downloadTask.downloadImage(msg, content.getWidth(), content.getHeight(), content.getMediaID(), callback, forDecompress);

			return true;
		} else if (msg.getContent() instanceof VoiceContent) {
			downloadTask.downloadVoice(msg, ((VoiceContent) msg.getContent()).getMediaID(), callback, forDecompress);
			return true;
		} else if (msg.getContent() instanceof CompoundContent) {
            CompoundContent content = (CompoundContent) msg.getContent();
            content.autoDownloadWhenMsgReceived(msg, callback);
            return true;
        }

		return false;
	}

	public final void showNotificationIfNeeded(InternalMessage msg) {
		if (null != msg) {
			showNotification(msg);
		}
	}

	/**
	 * Decides whether a notification is allowed, builds its title, text and ticker, and posts it
	 * under the conversation's key.
	 */
	private void showNotification(InternalMessage msg) {
		if (AppContext.notificationSuppressed) {
			ImLogger.debug(STRINGS[0], STRINGS[49]);
			return;
		}
		boolean globalNoDisturb = 1 == UserSession.getNoDisturbGlobal();
		ConversationType type = msg.getTargetType();
		String targetId;
		boolean Sinper;
		// Single chats are keyed by target id plus app key to compare with the open conversation;
		// other types use the target id alone and their target info is cast to GroupInfo.
		if (ConversationType.single == type) {
			UserInfo info = (UserInfo) msg.getTargetInfo();
			targetId = msg.getTargetID() + msg.getTargetAppKey();
			Sinper = 1 == info.getNoDisturb();
		} else {
			GroupInfo group = (GroupInfo) msg.getTargetInfo();
			targetId = msg.getTargetID();
			Sinper = 1 == group.getNoDisturb();
		}

		// Defaults to true, so a message without options does not block the notification on this
		// count.
		boolean customConfigNoShow = true;
		if (msg.getOptions() != null) {
			customConfigNoShow = msg.getOptions().isShowNotification();
		}
		boolean isCurrentConversation = targetId.equals(AppContext.activeConversationId);
		final int flag = UserSession.getNotificationFlags();
		// The top bit of the flags word blocks all notifications; flags 0x80000003, for instance,
		// count as blocked.
		boolean isBlocked = (flag & 0x80000000) != 0;
		boolean isCustom = msg.getContentType() == ContentType.custom;
		boolean customNotification = false;
		if (msg.getOptions() != null) {
			customNotification = msg.getOptions().isCustomNotficationEnabled();
		}
		// Every condition must pass; custom content is shown only when its options enable a custom
		// notification.
		boolean show = !globalNoDisturb && !Sinper && customConfigNoShow && !isCurrentConversation && !isBlocked && (!isCustom || customNotification);

		if (!show) {
			return;
		}
		final long now = System.currentTimeMillis();
		// within 5 seconds of the previous notification no sound, vibration or lights are requested
		int defaultsFlag = UserSession.getNotificationFlags();
		// A notification within 5000 ms of the last one that kept its defaults gets none; with
		// messages every 3 s, those at 0 s and 6 s sound and the one at 3 s is silent, since the
		// silent one does not move lastNotifyTime.
		if (Math.abs(now - lastNotifyTime) < 5000) {
			defaultsFlag = 0x0;
		} else {
			lastNotifyTime = now;
		}
		Notification builder;
		Conversation conv = ConversationManager.getInstance().getConversation(msg.getTargetType(), msg.getTargetID(), msg.getTargetAppKey());
		// With no conversation the builder stays null and nothing is posted at the end.
		if (conv == null) {
			ImLogger.warn(STRINGS[0], STRINGS[29]);
			builder = null;
		} else {
			int unRead = conv.getUnReadMsgCnt();
			UserEntity fromInfo = (UserEntity) msg.getFromUser();

			String fromName = msg.getFromName();

			// If the sender name is empty or its type is not 1, a note name wins; failing that, an
			// empty name falls back to the display name or the sender id, while a non-empty name
			// is kept.
			if (TextUtils.isEmpty(fromName) || msg.getFromNameType().intValue() != 1) {
				if (fromInfo != null && !TextUtils.isEmpty(fromInfo.getNotename())) {
					fromName = fromInfo.getNotename();
				} else if (TextUtils.isEmpty(fromName)) {
					if (fromInfo != null) {
						fromName = fromInfo.getDisplayName(false);
					} else {
						fromName = msg.getFromID();
					}
				}
			}

			String unReadTip = "";
			// The suffix appears only when more than one message is unread.
			if (unRead > 1) {
				unReadTip = String.format(Locale.CHINA, STRINGS[27], unRead);
			}
			String title;
			// Group titles fall back from group name to conversation title to a fixed string;
			// other types use the sender name.
			if (ConversationType.group == conv.getType()) {
				GroupInfo2 groupBasicInfo = (GroupInfo2) conv.getTargetInfo();
				if (groupBasicInfo != null && !TextUtils.isEmpty(groupBasicInfo.getGroupName())) {
					title = groupBasicInfo.getGroupName();
				} else if (!TextUtils.isEmpty(conv.getTitle())) {
					title = conv.getTitle();
				} else {
					title = STRINGS[51];
				}

			} else {
				title = fromName;
			}
			title += unReadTip;

		    // 期望通知展示的内容
		    String text;
		    String customTitle;
            // 系统消息通知，直接使用系统消息的文本作为通知内容
            if (ContentType.prompt == msg.getContentType()) {
                PromptContent content = (PromptContent) msg.getContent();
                text = content.getPromptText();
                customTitle = text;
            } else {
                if (msg.getOptions() != null && msg.getOptions().isCustomNotficationEnabled()) {
                    // A custom notification replaces the whole title, so the unread suffix added
                    // above is dropped.
                    title = msg.getOptions().getNotificationTitle();
                    text = "";
                    // The custom at prefix is added only when the message mentions this user or
                    // everyone.
                    if (msg.isAtMe() || msg.isAtAll()) {
                        text += msg.getOptions().getNotificationAtPrefix();
                    }
                   ImLogger.debug(STRINGS[0], STRINGS[42] + msg.isAtMe() + STRINGS[36] + msg.isAtAll() + STRINGS[34] +
                            msg.getOptions().getNotificationAtPrefix());
                    text += msg.getOptions().getNotificationText();
                   ImLogger.debug(STRINGS[0], STRINGS[48] + text);
                    customTitle = text;
                } else {
                    String atPrefix = "";
                    if (msg.isAtMe()) {
                        atPrefix = STRINGS[35];
                    }
                    // Checked after the at-me case, so when both are set the at-all prefix wins.
                    if (msg.isAtAll()) {
                        atPrefix = STRINGS[32];
                    }
                    text = atPrefix + fromName + "";
                    customTitle = text;
                    // Text content appends the message text to both text and ticker; every other
                    // type appends one fixed string to the text and another to the ticker, with
                    // custom and unknown types sharing the default pair.
                    switch (msg.getContentType()) {
                        case text: {
                            TextContent content = (TextContent) msg.getContent();
                            text += content.getText();
                            customTitle = text;
                            break;
                        }
                        case image: {
                            text += STRINGS[44];
                            customTitle += STRINGS[28];
                            break;
                        }
                        case voice: {
                            text += STRINGS[41];
                            customTitle += STRINGS[52];
                            break;
                        }
                        case video: {
                            text += STRINGS[38];
                            customTitle += STRINGS[43];
                            break;
                        }
                        case location: {
                            text += STRINGS[37];
                            customTitle += STRINGS[26];
                            break;
                        }
                        case file: {
                            text += STRINGS[30];
                            customTitle += STRINGS[24];
                            break;
                        }
                        case custom:
                        default: {
                            text += STRINGS[46];
                            customTitle += STRINGS[31];
                            break;
                        }
                    }
                }
            }

            // The broadcast to IMReceiver carries the target id, app key, conversation type and
            // server message id so the tap can open the right conversation.
            Intent it = new Intent(AppContext.context, IMReceiver.class);
            it.addCategory(AppContext.context.getPackageName());
            it.putExtra(STRINGS[40], STRINGS[47]);
            it.putExtra(STRINGS[39], msg.getTargetID());
            it.putExtra(STRINGS[45], msg.getTargetAppKey());
            it.putExtra(STRINGS[50], conv.getType().toString());
            it.putExtra(STRINGS[25], msg.getServerMessageId());
            // The request code is the same hash as the notification id, so each conversation keeps
            // one PendingIntent and FLAG_UPDATE_CURRENT refreshes its extras with the latest
            // message.
            PendingIntent pit = PendingIntent.getBroadcast(AppContext.context, (msg.getTargetID() + msg.getTargetAppKey()).hashCode(),
                    it, PendingIntent.FLAG_UPDATE_CURRENT);

            // Below API 11 the legacy Notification fields are filled directly and the notification
            // cancels itself when tapped.
            if (Build.VERSION.SDK_INT < 11) {
                Notification notif = new Notification();
                notif.setLatestEventInfo(AppContext.context, title, text, pit);
                notif.icon = appInfo.icon;
                notif.when = System.currentTimeMillis();
                notif.tickerText = customTitle;
                notif.flags = Notification.FLAG_AUTO_CANCEL;
                builder = notif;
            } else {
                Notification.Builder builderTem = new Notification.Builder(AppContext.context)
                        .setContentTitle(title)
                        .setContentText(text)
                        .setTicker(customTitle)
                        .setSmallIcon(appInfo.icon)
                        .setLargeIcon(BitmapFactory.decodeResource(AppContext.context.getResources(), appInfo.icon))
                        .setAutoCancel(true)
                        .setContentIntent(pit);
				String channelID = STRINGS[10];
				 // On API 26 and up the channel id is set through the builder method named by
				 // STRINGS[33]; if reflection fails the notification is still built.
				 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
	                	 try {
	                		Method method = builderTem.getClass().getMethod(STRINGS[33], String.class);
	        				method.invoke(builderTem, channelID);
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
	                }
                // build() exists only from API 16, so older versions use getNotification.
                if (Build.VERSION.SDK_INT < 16) {
                    builder = builderTem.getNotification();
                } else {
                    builder = builderTem.build();
                }
            }

            // Each default bit requested by the user is copied onto the notification; lights also
            // set FLAG_SHOW_LIGHTS, and a rate-limited notification has defaultsFlag 0 and gets
            // none.
            if ((defaultsFlag & Notification.DEFAULT_SOUND) != 0)
                builder.defaults |= Notification.DEFAULT_SOUND;
            if ((defaultsFlag & Notification.DEFAULT_VIBRATE) != 0)
                builder.defaults |= Notification.DEFAULT_VIBRATE;
            if ((defaultsFlag & Notification.DEFAULT_LIGHTS) != 0) {
                builder.flags |= Notification.FLAG_SHOW_LIGHTS;
                builder.defaults |= Notification.DEFAULT_LIGHTS;
            }
        }
		// Posted only while a user id is set; reusing the conversation hash replaces the earlier
		// notification for that conversation.
		if (builder != null && UserSession.getUserId() != 0L) {
			notificationManager.notify((msg.getTargetID() + msg.getTargetAppKey()).hashCode(), builder);
		}
	}

	/**
	 * Uses the same targetID plus appkey hash as showNotification; a null argument is ignored.
	 */
	public final void cancelNotification(String targetID, String appkey) {
		if (null == targetID || null == appkey) {
			return;
		}

		notificationManager.cancel((targetID + appkey).hashCode());
	}

	/**
	 * Holds the arguments of an enqueueMessage call made while disabled, until start2 replays it.
	 */
	private final class PendingMessage {
		public InternalMessage message;
		boolean notify;
		boolean post;
		public PendingMessage(InternalMessage message, boolean notify, boolean post) {
			this.message = message;
			this.notify = notify;
			this.post = post;
		}
	}

	/**
	 * Carries the notify and post flags of the call that started the download, so the follow-up
	 * enqueue behaves as the direct path would have.
	 */
	private final class MediaDownloadCallback extends DownloadCompletionCallback {
		private InternalMessage message;
		private boolean notify = true;
		private boolean post = true;

		MediaDownloadCallback(InternalMessage message, boolean notify, boolean post) {
			super(false);
			this.message = message;
			this.notify = notify;
			this.post = post;
		}

		@Override
		public final void onComplete(int code, String desc, File file) {
            String targetId = message.getTargetID();
            ConversationType type = message.getTargetType();
            Conversation conversation = ConversationManager.getInstance().getConversation(type, targetId,
					message.getTargetAppKey());

			if (conversation == null) {
				ImLogger.warn(CALLBACK_STRINGS[0], CALLBACK_STRINGS[1]);
				return;
			}

            // Compound content is only enqueued here, with no path or status update.
            if (!(message.getContent() instanceof CompoundContent)) {
                MessageStatus status = MessageStatus.receive_success;
                // Code 0 means success: voice gets its local path and image its thumbnail path
                // before the content is saved; any other code marks the message receive_fail.
                if (code == 0) {
                    switch (message.getContentType()) {
                        case voice:
                            VoiceContent voiceContent = (VoiceContent) message.getContent();
                            voiceContent.setLocalPath(file.getAbsolutePath());
                            break;
                        case image:
                            ImageContent imageContent = (ImageContent) message.getContent();
                            imageContent.setLocalThumbnailPath(file.getAbsolutePath());
                            break;
						default:
							break;
                    }
                    Message downloaded = message;
                    conversation.setMessageContent(downloaded, downloaded.getContent());
                } else {
                    status = MessageStatus.receive_fail;
                }
                // Status is written only for messages in the receive direction.
                if (MessageDirect.receive == message.getDirect()) {
                    conversation.setMessageStatus(message, status);
                }
            }
			// Enqueued whether the download succeeded or failed, so a failed download still
			// reaches events and notifications.
			enqueueMessage(message, notify, post);
		}
	}

	/**
	 * While disabled the call is buffered; once enabled it runs processMessage on the caller's
	 * thread.
	 */
	private void enqueueMessage(InternalMessage msg, boolean notify, boolean postEvent){
		if (!enabled.get()) {
			ImLogger.debug(STRINGS[0], STRINGS[8] + queue.size);
			queue.offer(new PendingMessage(msg, notify, postEvent));
		} else {
			ImLogger.debug(STRINGS[0], STRINGS[7]);
			processMessage(msg, notify, postEvent);
		}
	}
	/**
	 * Does nothing beyond a log line when the message is null or its conversation is unknown.
	 */
	private void processMessage(InternalMessage msg, boolean notify, boolean postEvent) {
		if (msg == null) {
			ImLogger.info(STRINGS[0], STRINGS[20]);
			return;
		}
		Conversation conv = ConversationManager.getInstance().getConversation(msg.getTargetType(), msg.getTargetID(), msg.getTargetAppKey());
		if (conv != null) {

			switch (conv.getType()) {
				case group:
					long groupId;
					try {
						// A non-numeric group id stops processing here, so neither the event nor
						// the notification is sent.
						groupId = Long.parseLong(conv.getTargetId());
					} catch (NumberFormatException e) {
						ImLogger.fatal(STRINGS[0], STRINGS[19]);
						return;
					}

					// Group info is fetched when unknown, and only the member list when the group
					// is known but its member list is empty.
					GroupInfo2 groupBasicInfo = GroupManager.getInstance().getGroup(groupId);
					if (groupBasicInfo == null) {
						new GetGroupInfoTask(groupId, null, false, false, false).execute();
					} else if (groupBasicInfo.getGroupMembers().isEmpty()){
						new GetGroupMembersTask(groupId, false, true).execute();
					}
					break;
				case single:
					// A single chat's user info is fetched only when it is not cached; other
					// conversation types fetch nothing.
					UserInfo info = UserInfoManager.getInstance().getUserByAppKey(conv.getTargetAppKey(), conv.getTargetId());
					if (null == info) {
						new GetUserInfoTask(conv.getTargetId(), conv.getTargetAppKey(), null, false, false, true).execute();
					}
					break;
			}
			if (postEvent) {
				UserInfo fromInfo = (UserInfo) msg.getFromUser();

				// The sender's info is refetched when the message carries a newer modification
				// time than the cached one.
				if (fromInfo != null && msg.getSenderUserInfoMTime() > fromInfo.getmTime()) {
					ImLogger.debug(STRINGS[0], STRINGS[22]);
					new GetUserInfoTask(fromInfo.getUserID(), null, true, false, false).execute();
				}

				// The conversation's latest message is updated before the event is posted, with
				// status 0.
				conv.updateLatestMessage(msg.getServerMessageId(), msg.getCreateTime());
				/* posting event */
				postMessageEvent(0, STRINGS[21], msg);
			}
            /* showing message notification */
			if (notify && msg.getDirect() == MessageDirect.receive) {
				showNotification(msg);
			}
		} else {
			ImLogger.debug(STRINGS[0], STRINGS[23]);
		}
	}

	/**
	 * Runs handleReceivedMessage with notify true on Task; the parsed message is discarded.
	 */
	public final void scheduleReceiveTask(final SyncProtos.SyncMessage pakcet, final int notificationType) {
		Callable<Object> task = new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				handleReceivedMessage(pakcet, true, notificationType);
				return null;
			}
		};
		Task.submit(task);
	}

	/**
	 * Follows the same path as receiveMessage for a single sync packet, but events are always
	 * posted; it returns null when the config check fails.
	 */
	private InternalMessage handleReceivedMessage(SyncProtos.SyncMessage pakcet, boolean notify, int notificationType) {
		if (! Config.isEnabled(STRINGS[18])) {
			ImLogger.error(STRINGS[0], STRINGS[17]);
			return null;
		}
		String content = pakcet.getBody().getContent().toStringUtf8();
		ImLogger.debug(STRINGS[0], STRINGS[13] + content);
		// Logs the header's serial, key and code for tracing.
		ImLogger.debug(STRINGS[0], STRINGS[15] + pakcet.getHeader().getSerial() + STRINGS[14] + pakcet.getHeader().getKey() + STRINGS[16] + pakcet.getHeader().getCode());
		final InternalMessage msgFromPacket = (InternalMessage) MessageParser.parseSyncMessage(pakcet, notificationType);
        // 如果消息需要自动下载，就将消息交给downloadTask处理，否则进行后续的缓存和发送事件到Activity等操作
        if (! tryAutoDownload(msgFromPacket, notify, true, false)) {
            enqueueMessage(msgFromPacket, notify, true);
        }
		return msgFromPacket;
	}

	/**
	 * Runs receiveMessage on Task with both notification and event posting on.
	 */
	public final void scheduleMessageTask(final ImProtos.MessagePacket packet) {
		Callable<Object> task = new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				receiveMessage(packet, true, true, UserSession.JPUSH_NOTIFICATION);

				return null;
			}
		};
		Task.submit(task);
	}

	/**
	 * Cancels every shown notification, turns buffering back on and drops buffered messages, so
	 * anything arriving afterwards waits for the next start2.
	 */
	public final void stop() {
		notificationManager.cancelAll();
		enabled.set(false);
		queue.clear();
	}

	/**
	 * Enabling first means messages arriving from now on are processed by their caller threads
	 * while the worker replays the earlier buffer.
	 */
	public final void start2() {
		enabled.set(true);
		if (! enabled.get()) {
			return;
		}

		ImLogger.debug(STRINGS[0], STRINGS[4] + queue.size);
		// The worker replays each buffered call with its own notify and post flags and ends once
		// the queue is empty.
		Thread processTempMessageThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (queue.hasNext()) {
					ImLogger.debug(WORKER_STRINGS[1], WORKER_STRINGS[0] + queue.size);
					PendingMessage pendingMessage = (PendingMessage) queue.poll();
					processMessage(pendingMessage.message, pendingMessage.notify, pendingMessage.post);
				}
			}
		});

		processTempMessageThread.start();
	}

}
