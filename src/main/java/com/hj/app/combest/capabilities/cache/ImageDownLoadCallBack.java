/*
 * Callback for an image download that reports either the resulting Bitmap or a failure with no
 * details.
 */
package com.hj.app.combest.capabilities.cache;

import android.graphics.Bitmap;

public interface ImageDownLoadCallBack {

    /**
     * 下载成功返回图片
     * @param bitmap
     */
    void onDownLoadSuccess(Bitmap bitmap);

    /**
     * 下载失败
     */
    void onDownLoadFailed();
}
