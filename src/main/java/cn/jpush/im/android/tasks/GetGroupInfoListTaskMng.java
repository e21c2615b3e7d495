package cn.jpush.im.android.tasks;

import cn.jpush.im.android.internal.GroupInfo2;

/** Batches of group info requests. */
public final class GetGroupInfoListTaskMng {
    /** A group asked for and, once got, its info. */
    public static final class GroupEntity {
        /**
         * gid is fixed. group starts as given and is overwritten by GetGroupInfoListTask.
         */
        public final long gid;
        public GroupInfo2 group;

        public GroupEntity(long gid, GroupInfo2 group) {
            this.gid = gid;
            this.group = group;
        }
    }
}
