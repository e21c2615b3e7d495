package com.hj.app.combest.biz.join.params;

/**
 * Request body for a comment on a video, or a reply when commentId is set.
 */
public class WriteCommentParams {
    private Long titokVideoId;
    /**
     * Leave null for a comment on the video itself; set it to reply to that comment.
     */
    private Long commentId;
    /**
     * Stays null until set, like the other boxed ids here.
     */
    private Long replyUserId;
    private String comment;

    public Long getTitokVideoId() {
        return titokVideoId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public Long getReplyUserId() {
        return replyUserId;
    }

    public String getComment() {
        return comment;
    }

    public void setTitokVideoId(Long titokVideoId) {
        this.titokVideoId = titokVideoId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setReplyUserId(Long replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
