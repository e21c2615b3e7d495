package com.hj.app.combest.chat.pickerimage.utils;

/**
 * 聊天文件的存储类别及其目录
 */
public enum StorageType {
    /**
     * Paths are relative to the StorageUtil root and end with a slash.
     */
    TYPE_TEMP("temp/"),
    TYPE_IMAGE("image/");

    private final String storagePath;

    StorageType(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
