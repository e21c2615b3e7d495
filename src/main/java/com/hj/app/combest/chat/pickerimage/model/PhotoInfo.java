package com.hj.app.combest.chat.pickerimage.model;

import java.io.Serializable;

/**
 * 选中的一张图片：本地文件路径和大小
 */
public class PhotoInfo implements Serializable {
    /**
     * Serializable because the list travels as an Intent extra. size is the copied file's length
     * in bytes.
     */
    private String absolutePath;
    private long size;

    public PhotoInfo(String absolutePath, long size) {
        this.absolutePath = absolutePath;
        this.size = size;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public long getSize() {
        return size;
    }
}
