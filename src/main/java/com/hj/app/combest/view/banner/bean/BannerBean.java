package com.hj.app.combest.view.banner.bean;

/**
 * 首页广告：type 1可点击，url为"hdactive"进活动中心，goodsId为0时url为网页，否则打开该商品；picUrl为图片
 */
public class BannerBean extends VideoBannerBean {

    /**
     * Read together with the inherited type and url; the class comment gives the rules.
     */
    private int goodsId;
    private String picUrl;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
