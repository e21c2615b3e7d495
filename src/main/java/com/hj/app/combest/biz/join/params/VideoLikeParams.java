/*
 * Mutable holder for a like flag and a video id, both nullable Long, which are set and read only
 * through plain accessors.
 */
package com.hj.app.combest.biz.join.params;

public class VideoLikeParams {
    private Long isLike;
    private Long titokVideoId;

    public Long getIsLike() {
        return isLike;
    }

    public Long getTitokVideoId() {
        return titokVideoId;
    }

    public void setIsLike(Long isLike) {
        this.isLike = isLike;
    }

    public void setTitokVideoId(Long titokVideoId) {
        this.titokVideoId = titokVideoId;
    }
}
