package com.hj.app.combest.biz.join.bean;

import java.io.Serializable;

/**
 * 视频分类，一个分类一个标签页
 */
public class JoinVideoTypeBean implements Serializable {
    /**
     * Boxed Long, so it can be null. Compare with equals, not ==.
     */
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
