package cn.jpush.im.android.internal;

import cn.jpush.im.android.tasks.Task;
import cn.jpush.im.api.BasicCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.event.ConversationRefreshEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.protocol.receipt.ReceiptUtils;
import cn.jpush.im.android.db.ConversationManager;
import org.greenrobot.eventbus.EventBus;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.ImLogger;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatRoomConversation
  extends Conversation
{
  static final String logTag = ChatRoomConversation.class.getSimpleName();
  
  private static final String[] encodedStrings = {
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", "", "",
    "", "", "", "", "", "", "", "", ""
  };
  
  private static final String[] decodedStrings;
  
  private static final String roomInfoFailureLog = decodeCallbackString("");
  
  static
  {
    String[] localObject1 = new String[29];
    for (int j = 0; j < localObject1.length; j++) {
      localObject1[j] = decode(encodedStrings[j]);
    }
    decodedStrings = localObject1;
  }
  
  // strings are stored XOR-masked with a repeating five-value key
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int i2 = 0; i2 < arrayOfChar.length; i2++)
    {
      int n;
      switch (i2 % 5)
      {
      case 0: 
        n = 44;
        break;
      case 1: 
        n = 116;
        break;
      case 2: 
        n = 108;
        break;
      case 3: 
        n = 117;
        break;
      default: 
        n = 56;
      }
      arrayOfChar[i2] = ((char)(arrayOfChar[i2] ^ n));
    }
    return new String(arrayOfChar).intern();
  }
  
  // the room info callback's string uses its own key
  private static String decodeCallbackString(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int m = 0; m < arrayOfChar.length; m++)
    {
      int n;
      switch (m % 5)
      {
      case 0: 
        n = 8;
        break;
      case 1: 
        n = 62;
        break;
      case 2: 
        n = 7;
        break;
      case 3: 
        n = 70;
        break;
      default: 
        n = 84;
      }
      arrayOfChar[m] = ((char)(arrayOfChar[m] ^ n));
    }
    return new String(arrayOfChar).intern();
  }
  
  @Override
  public final Task<Long> countMessages(long paramLong1, long paramLong2)
  {
    ImLogger.warn(logTag, decodedStrings[9]);
    return Task.forResult(Long.valueOf(0L));
  }
  
  @Override
  public final Task<Void> updateReceiptStatus(Collection<ReceiptUtils.ReceiptState> paramCollection)
  {
    if (!Config.checkInitAndUser(decodedStrings[21], null)) {
      return null;
    }
    Iterator<ReceiptUtils.ReceiptState> localIterator = paramCollection.iterator();
    while (localIterator.hasNext())
    {
      ReceiptUtils.ReceiptState localReceiptState = localIterator.next();
      InternalMessage localInternalMessage = (InternalMessage)getLatestMessage();
      if ((localInternalMessage != null) && (localReceiptState.getMsgId() == localInternalMessage.getServerMessageId().longValue()))
      {
        localInternalMessage.setUnreceiptCnt(localReceiptState.getUnreceiptCount());
        localInternalMessage.setUnreceiptMtime(localReceiptState.getUnreceiptMtime());
      }
    }
    return Task.forResult(null);
  }
  
  @Override
  protected final Message addMessage(InternalMessage paramInternalMessage)
  {
    if (paramInternalMessage.getCreateTime() >= getLastMsgDate()) {
      ConversationManager.getInstance().updateLastMessage(this.type, this.targetId, this.targetAppKey, paramInternalMessage);
    }
    return paramInternalMessage;
  }
  
  @Override
  protected final String getDisplayTitle()
  {
    return this.title;
  }
  
  @Override
  public final void setTitle(String paramString)
  {
    ImLogger.warn(logTag, decodedStrings[23]);
  }
  
  @Override
  protected final boolean markUnread(int paramInt)
  {
    ImLogger.warn(logTag, decodedStrings[20]);
    return false;
  }
  
  @Override
  public final boolean updateUnreceiptCount(Message paramMessage, int paramInt, long paramLong)
  {
    if (!Config.checkInitAndUser(decodedStrings[0], null)) {
      return false;
    }
    InternalMessage localInternalMessage = (InternalMessage)paramMessage;
    if (paramLong > localInternalMessage.getUnreceiptMtime())
    {
      localInternalMessage.setUnreceiptCnt(paramInt);
      localInternalMessage.setUnreceiptMtime(paramLong);
      return true;
    }
    return false;
  }
  
  @Override
  public final boolean setMessageTime(Message paramMessage, long paramLong)
  {
    if (!Config.checkInitAndUser(decodedStrings[26], null)) {
      return false;
    }
    ((InternalMessage)paramMessage).setCreateTime(paramLong);
    return true;
  }
  
  @Override
  public final boolean setMessageContent(Message paramMessage, MessageContent paramMessageContent)
  {
    if (!Config.checkInitAndUser(decodedStrings[13], null)) {
      return false;
    }
    if ((paramMessage == null) || (paramMessageContent == null))
    {
      ImLogger.error(logTag, decodedStrings[14] + paramMessage + decodedStrings[15] + paramMessageContent);
      return false;
    }
    InternalMessage localInternalMessage = (InternalMessage)paramMessage;
    localInternalMessage.setContentType(paramMessageContent.getContentType());
    localInternalMessage.setContentTypeName(paramMessageContent.getContentType().toString());
    localInternalMessage.setContent(paramMessageContent);
    return true;
  }
  
  @Override
  public final boolean setMessageStatus(Message paramMessage, MessageStatus paramMessageStatus)
  {
    if (!Config.checkInitAndUser(decodedStrings[25], null)) {
      return false;
    }
    if ((paramMessage == null) || (paramMessageStatus == null))
    {
      ImLogger.error(logTag, decodedStrings[19] + paramMessage + decodedStrings[24] + paramMessageStatus);
      return false;
    }
    InternalMessage localInternalMessage = (InternalMessage)paramMessage;
    localInternalMessage.setStatus(paramMessageStatus);
    return true;
  }
  
  @Override
  public final boolean setMessageId(Message paramMessage, Long paramLong)
  {
    if (!Config.checkInitAndUser(decodedStrings[17], null)) {
      return false;
    }
    if ((paramMessage == null) || (0L >= paramLong.longValue()))
    {
      ImLogger.error(logTag, decodedStrings[19] + paramMessage + decodedStrings[18] + paramLong);
      return false;
    }
    InternalMessage localInternalMessage = (InternalMessage)paramMessage;
    localInternalMessage.setServerMessageId(paramLong);
    return true;
  }
  
  @Override
  public final synchronized int getUnreadTotal()
  {
    ImLogger.warn(logTag, decodedStrings[22]);
    return 0;
  }
  
  @Override
  public final void setTargetId(String paramString)
  {
    ImLogger.warn(logTag, decodedStrings[10]);
  }
  
  @Override
  public final boolean markReceiptsRead(Collection<Long> paramCollection)
  {
    if (!Config.checkInitAndUser(decodedStrings[28], null)) {
      return false;
    }
    Iterator<Long> localIterator = paramCollection.iterator();
    while (localIterator.hasNext())
    {
      Long localLong = localIterator.next();
      InternalMessage localInternalMessage = (InternalMessage)getLatestMessage();
      if ((localInternalMessage != null) && (localLong.equals(localInternalMessage.getServerMessageId()))) {
        localInternalMessage.setReadFlag(1);
      }
    }
    return true;
  }
  
  @Override
  public Object getTargetInfo()
  {
    if (!Config.checkInitAndUser(decodedStrings[12], null)) {
      return null;
    }
    if (this.targetInfo == null)
    {
      this.targetInfo = new ChatRoomDetail(Long.parseLong(this.targetId));
      if (!this.targetId.equals(this.title)) {
        ((ChatRoomDetail)this.targetInfo).setName(this.title);
      }
      new GetChatRoomInfoTask(Collections.singleton(Long.parseLong(this.targetId)), new RequestCallback()
      {
        @Override
        public final void gotResult(int paramAnonymousInt, String paramAnonymousString, Object paramAnonymousObject)
        {
          List localList = (List)paramAnonymousObject;
          if ((paramAnonymousInt == 0) && (localList.size() > 0))
          {
            ChatRoomDetail localChatRoomDetail = (ChatRoomDetail)ChatRoomConversation.this.targetInfo;
            localChatRoomDetail.copyFrom((ChatRoomDetail)localList.get(0));
            ChatRoomConversation.this.title = (localChatRoomDetail.getName() == null ? ChatRoomConversation.this.targetId : localChatRoomDetail.getName());
            ConversationRefreshEvent localConversationRefreshEvent = new ConversationRefreshEvent(ChatRoomConversation.this, ConversationRefreshEvent.Reason.CONVERSATION_INFO_UPDATED);
            EventBus.getDefault().post(localConversationRefreshEvent);
            return;
          }
          ChatRoomConversation.this.targetInfo = null;
          ImLogger.info(ChatRoomConversation.logTag, roomInfoFailureLog);
        }
      }, false).execute();
    }
    return this.targetInfo;
  }
  
  @Override
  public int getUnReadMsgCnt()
  {
    ImLogger.warn(logTag, decodedStrings[8]);
    return 0;
  }
  
  @Override
  public synchronized boolean resetUnreadCount()
  {
    ImLogger.warn(logTag, decodedStrings[27]);
    return false;
  }
  
  @Override
  public void retractMessage(Message paramMessage, BasicCallback paramBasicCallback)
  {
    ImLogger.warn(logTag, decodedStrings[16]);
  }
  
  @Override
  public synchronized boolean setUnReadMessageCnt(int paramInt)
  {
    ImLogger.warn(logTag, decodedStrings[11]);
    return false;
  }
  
  @Override
  public boolean updateMessageExtra(Message paramMessage, String paramString, Boolean paramBoolean)
  {
    if (!Config.checkInitAndUser(decodedStrings[2], null)) {
      return false;
    }
    if ((paramMessage == null) || (paramMessage.getContent() == null) || (paramString == null) || (paramBoolean == null))
    {
      ImLogger.error(logTag, decodedStrings[3] + paramMessage + decodedStrings[1] + paramString + decodedStrings[4] + paramBoolean);
      return false;
    }
    ((InternalMessage)paramMessage).getContent().setBooleanExtra(paramString, paramBoolean);
    return true;
  }
  
  @Override
  public boolean updateMessageExtra(Message paramMessage, String paramString, Number paramNumber)
  {
    if (!Config.checkInitAndUser(decodedStrings[2], null)) {
      return false;
    }
    if ((paramMessage == null) || (paramMessage.getContent() == null) || (paramString == null) || (paramNumber == null))
    {
      ImLogger.error(logTag, decodedStrings[3] + paramMessage + decodedStrings[1] + paramString + decodedStrings[4] + paramNumber);
      return false;
    }
    ((InternalMessage)paramMessage).getContent().setNumberExtra(paramString, paramNumber);
    return true;
  }
  
  @Override
  public boolean updateMessageExtra(Message paramMessage, String paramString1, String paramString2)
  {
    if (!Config.checkInitAndUser(decodedStrings[2], null)) {
      return false;
    }
    if ((paramMessage == null) || (paramMessage.getContent() == null) || (paramString1 == null) || (paramString2 == null))
    {
      ImLogger.error(logTag, decodedStrings[3] + paramMessage + decodedStrings[1] + paramString1 + decodedStrings[4] + paramString2);
      return false;
    }
    ((InternalMessage)paramMessage).getContent().setStringExtra(paramString1, paramString2);
    return true;
  }
  
  @Override
  public boolean updateMessageExtras(Message paramMessage, Map<String, String> paramMap)
  {
    if (!Config.checkInitAndUser(decodedStrings[6], null)) {
      return false;
    }
    if ((paramMessage == null) || (paramMessage.getContent() == null) || (paramMap == null))
    {
      ImLogger.error(logTag, decodedStrings[5] + paramMessage + decodedStrings[7] + paramMap);
      return false;
    }
    ((InternalMessage)paramMessage).getContent().setExtras(paramMap);
    return true;
  }
}
