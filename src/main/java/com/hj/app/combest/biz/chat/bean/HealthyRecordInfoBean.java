package com.hj.app.combest.biz.chat.bean;

import java.util.List;

/**
 * 健康档案：姓名、生日、身高（cm）、体重（kg）和病历图片
 */
public class HealthyRecordInfoBean {
    private String name;
    private String birthday;
    /**
     * Whole centimetres and kilograms; 0 means not set.
     */
    private int height;
    private int weight;
    /**
     * Null until it is set, so check before iterating.
     */
    private List<Image> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public List<Image> getList() {
        return list;
    }

    public void setList(List<Image> list) {
        this.list = list;
    }

    /**
     * 档案中的一张图片，path 为上传后的地址
     */
    public static class Image {
        private String path;

        /**
         * Makes an image with a null path, to be filled in through setPath.
         */
        public Image() {
        }

        /**
         * path is the address after upload, not a local file.
         */
        public Image(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
