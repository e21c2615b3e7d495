package com.hj.app.combest.biz.join.params;

/**
 * Request body for one page of a video's comments, or of the replies to commentId when it is set.
 */
public class CommentListParams {
    private Long titokVideoId;
    private Long userId;
    /**
     * Null asks for the top-level comments of titokVideoId; a set id asks for the replies to that
     * comment.
     */
    private Long commentId;
    /**
     * page and limit are primitives, so they are 0, not null, until set.
     */
    private int page;
    private int limit;

    public Long getTitokVideoId() {
        return titokVideoId;
    }

    public Long getUserId() {
        return userId;
    }

    public Long getCommentId() {
        return commentId;
    }

    public int getPage() {
        return page;
    }

    public int getLimit() {
        return limit;
    }

    public void setTitokVideoId(Long titokVideoId) {
        this.titokVideoId = titokVideoId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
