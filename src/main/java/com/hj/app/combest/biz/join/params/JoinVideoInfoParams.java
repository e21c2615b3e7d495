/*
 * Mutable holder pairing a video id with a user id, both nullable Long, with a plain getter and
 * setter for each field.
 */
package com.hj.app.combest.biz.join.params;

public class JoinVideoInfoParams {
    private Long titokVideoId;
    private Long userId;

    public Long getTitokVideoId() {
        return titokVideoId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setTitokVideoId(Long titokVideoId) {
        this.titokVideoId = titokVideoId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
