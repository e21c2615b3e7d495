package com.hj.app.combest.biz.join.bean;

/**
 * 视频评论或回复；comments 是回复数，type 是列表里的行类型
 */
public class VideoCommentBean {
    private long id;
    /**
     * Author's user id. realName and avatar describe the same author.
     */
    private long userId;
    private String realName;
    private String avatar;
    private String comment;
    /**
     * Creation time as a long.
     */
    private long ctime;
    private int likes;
    /**
     * Like flag kept as an int, separate from the likes total.
     */
    private int isLike;
    private int comments;
    private String replyRealName;
    /**
     * Because one bean serves both comments and replies, this row type is what tells the list rows
     * apart.
     */
    private int type;

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getComment() {
        return comment;
    }

    public long getCtime() {
        return ctime;
    }

    public int getLikes() {
        return likes;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getComments() {
        return comments;
    }

    public String getReplyRealName() {
        return replyRealName;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setReplyRealName(String replyRealName) {
        this.replyRealName = replyRealName;
    }

    public void setType(int type) {
        this.type = type;
    }
}
