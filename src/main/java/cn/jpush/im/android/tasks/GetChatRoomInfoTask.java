package cn.jpush.im.android.tasks;

import java.util.ArrayList;
import java.util.Collection;

import cn.jpush.im.android.api.callback.RequestCallback;

/** Gets chat rooms' info; chat rooms live on the chat service only, so none is known here. */
public class GetChatRoomInfoTask extends AbstractTask {
    private final Collection<Long> roomIds;

    public GetChatRoomInfoTask(Collection<Long> roomIds, RequestCallback<?> callback, boolean updateCache) {
        super(callback);
        this.roomIds = roomIds;
    }

    /**
     * Always status 0 with an empty list, whatever room ids were asked for.
     */
    @Override
    protected void doExecute() {
        answer(0, new ArrayList<Object>());
    }
}
