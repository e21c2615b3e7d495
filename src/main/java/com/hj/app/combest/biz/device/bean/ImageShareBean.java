/*
 * Share state for an image: how many times it was shared, and the image itself as a string.
 */
package com.hj.app.combest.biz.device.bean;

public class ImageShareBean {

    /**
     * shareTimes : 0  分享次数(根据此数字确定文言，数字为0时，文言为Share，数字不为0时，文言为Shared)
     * shareImg : cdcd //分享图片
     */

    private int shareTimes;
    private String shareImg;

    /**
     * A new bean has shareTimes 0, which the rule above maps to the unshared wording.
     */
    public int getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(int shareTimes) {
        this.shareTimes = shareTimes;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }
}
