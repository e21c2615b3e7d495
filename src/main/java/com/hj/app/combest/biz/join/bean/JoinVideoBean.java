package com.hj.app.combest.biz.join.bean;

import java.io.Serializable;

/**
 * 加入页视频：封面、地址、作者、点赞和评论数，以及关联的商品或加盟链接
 */
public class JoinVideoBean implements Serializable {
    /**
     * Primitive long id, unlike JoinVideoTypeBean, whose id is a nullable Long.
     */
    private long id;
    private int titokTypeId;
    private String title;
    private String content;
    private String cover;
    private String video;
    /**
     * Link target of the video, the alternative to productId per the class comment.
     */
    private String link;
    /**
     * Boxed Long, so it is null when no product is linked. Check for null before unboxing.
     */
    private Long productId;
    /**
     * Author's name and avatar.
     */
    private String realName;
    private String avatar;
    /**
     * likes is the total count. isLike below is a separate int flag.
     */
    private int likes;
    private int comments;
    private int isLike;

    public long getId() {
        return id;
    }

    public int getTitokTypeId() {
        return titokTypeId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getVideo() {
        return video;
    }

    public String getLink() {
        return link;
    }

    public Long getProductId() {
        return productId;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLikes() {
        return likes;
    }

    public int getComments() {
        return comments;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitokTypeId(int titokTypeId) {
        this.titokTypeId = titokTypeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setProductId(Long productId) {
        this.productId = productId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }
}
