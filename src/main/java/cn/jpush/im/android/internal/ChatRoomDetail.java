package cn.jpush.im.android.internal;

import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.callback.GetUserInfoListCallback;
import cn.jpush.im.android.api.callback.RequestCallback;
import cn.jpush.im.android.api.model.ChatRoomInfo;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.progress.Config;
import cn.jpush.im.android.progress.UserInfoHelper;
import cn.jpush.im.android.tasks.GetChatRoomInfoTask;
import cn.jpush.im.android.tasks.GetUserInfoTask;

import java.util.Collections;
import java.util.List;

public class ChatRoomDetail
  extends ChatRoomInfo
{
  private static final String decodedStrings;
  
  static
  {
    decodedStrings = decode("");
  }
  
  // strings are stored XOR-masked with a repeating five-value key
  private static String decode(String paramString)
  {
    char[] arrayOfChar = paramString.toCharArray();
    for (int i2 = 0; i2 < arrayOfChar.length; i2++)
    {
      int i4;
      switch (i2 % 5)
      {
      case 0: 
        i4 = 28;
        break;
      case 1: 
        i4 = 12;
        break;
      case 2: 
        i4 = 50;
        break;
      case 3: 
        i4 = 12;
        break;
      default: 
        i4 = 4;
      }
      arrayOfChar[i2] = ((char)(arrayOfChar[i2] ^ i4));
    }
    return new String(arrayOfChar).intern();
  }
  
  public ChatRoomDetail(long paramLong)
  {
    this.roomID = paramLong;
  }
  
  final void copyFrom(ChatRoomDetail paramChatRoomDetail)
  {
    this.name = paramChatRoomDetail.name;
    this.appkey = paramChatRoomDetail.appkey;
    this.ownerUID = paramChatRoomDetail.ownerUID;
    this.maxMemberCount = paramChatRoomDetail.maxMemberCount;
    this.desc = paramChatRoomDetail.desc;
    this.totalMemberCount = paramChatRoomDetail.totalMemberCount;
    this.createTime = paramChatRoomDetail.createTime;
  }
  
  public final void setName(String paramString)
  {
    this.name = paramString;
  }
  
  @Override
  public void getOwnerInfo(final GetUserInfoCallback paramGetUserInfoCallback)
  {
    if (!Config.checkInitAndUser(decodedStrings, paramGetUserInfoCallback)) {
      return;
    }
    if (0L == this.ownerUID)
    {
      new GetChatRoomInfoTask(Collections.singleton(Long.valueOf(this.roomID)), new RequestCallback()
      {
        @Override
        public final void gotResult(int paramAnonymousInt, String paramAnonymousString, Object paramAnonymousObject)
        {
          List localList = (List)paramAnonymousObject;
          if ((localList != null) && (localList.size() > 0))
          {
            ChatRoomDetail localChatRoomDetail = (ChatRoomDetail)localList.get(0);
            ChatRoomDetail.this.ownerUID = localChatRoomDetail.ownerUID;
            new GetUserInfoTask(localChatRoomDetail.ownerUID, paramGetUserInfoCallback, true, false, false).execute();
          } else {
            Config.notifyCallback(paramGetUserInfoCallback, paramAnonymousInt, paramAnonymousString, (UserInfo) null);
          }
        }
      }, false).execute();
      return;
    }
    UserInfoHelper.getUserInfo(this.ownerUID, new GetUserInfoListCallback()
    {
      @Override
      public final void gotResult(int paramAnonymousInt, String paramAnonymousString, List<UserInfo> paramAnonymousList)
      {
        UserInfo localUserInfo = null;
        if ((paramAnonymousList != null) && (!paramAnonymousList.isEmpty())) {
          localUserInfo = (UserInfo)paramAnonymousList.get(0);
        }
        Config.notifyCallback(paramGetUserInfoCallback, paramAnonymousInt, paramAnonymousString, localUserInfo);
      }
    });
  }
}
