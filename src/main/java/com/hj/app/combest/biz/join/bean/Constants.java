/*
 * Shared int constants for the join feature: like and unlike flags, and video type codes 2 to 4.
 */
package com.hj.app.combest.biz.join.bean;

public class Constants {
    public static final int LIKE = 1;//点赞
    public static final int LIKE_CANCEL = 0;//取消点赞

    /**
     * 视频类型
     */
    public static final int VIDEO_TYPE_JOIN = 2;//加入
    public static final int VIDEO_TYPE_PRODUCT = 3;//产品页视频
    public static final int VIDEO_TYPE_OTHER = 4;//其他
}
