/*
 * Mutable holder for a comment id and a like flag, both nullable Long, exposed only through plain
 * getters and setters.
 */
package com.hj.app.combest.biz.join.params;

public class CommentLikeParams {
    private Long commentId;
    private Long isLike;

    public Long getCommentId() {
        return commentId;
    }

    public Long getIsLike() {
        return isLike;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setIsLike(Long isLike) {
        this.isLike = isLike;
    }
}
