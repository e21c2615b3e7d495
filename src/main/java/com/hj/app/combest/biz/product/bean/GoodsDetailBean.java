package com.hj.app.combest.biz.product.bean;

import com.hj.app.combest.view.banner.bean.VideoBannerBean;

import java.util.List;

/**
 * 商品详情：广告条图片/视频、价格、介绍、规格和使用维护
 */
public class GoodsDetailBean {

    private int id;
    private String name;
    /**
     * price is a String, so it is shown as received and not used in arithmetic here.
     */
    private String price;
    private String desc;
    private String mainImgUrl;
    /**
     * Each banner can be an image or a video; the list is null if the response has none.
     */
    private List<VideoBannerBean> banners;
    /**
     * One GoodsArgsBean per spec, each holding its chosen value in chooseId.
     */
    private List<GoodsArgsBean> goodsArgsList;
    /**
     * Null when the response has no maintenance section.
     */
    private GoodsMaintenanceBean maintenance;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMainImgUrl() {
        return mainImgUrl;
    }

    public void setMainImgUrl(String mainImgUrl) {
        this.mainImgUrl = mainImgUrl;
    }

    public List<VideoBannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<VideoBannerBean> banners) {
        this.banners = banners;
    }

    public List<GoodsArgsBean> getGoodsArgsList() {
        return goodsArgsList;
    }

    public void setGoodsArgsList(List<GoodsArgsBean> goodsArgsList) {
        this.goodsArgsList = goodsArgsList;
    }

    public GoodsMaintenanceBean getMaintenance() {
        return maintenance;
    }

    public void setMaintenance(GoodsMaintenanceBean maintenance) {
        this.maintenance = maintenance;
    }
}
