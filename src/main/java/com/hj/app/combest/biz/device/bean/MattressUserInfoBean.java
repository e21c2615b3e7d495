package com.hj.app.combest.biz.device.bean;

import java.util.List;

/**
 * 床垫使用者的基本信息：床垫id和左右两侧使用者的资料
 */
public class MattressUserInfoBean {
    private int machineId;
    /**
     * Entries are matched to sides by their type field, not by their position in the list.
     */
    private List<InfoDetail> list;

    public int getMachineId() {
        return machineId;
    }

    public void setMachineId(int machineId) {
        this.machineId = machineId;
    }

    public List<InfoDetail> getList() {
        return list;
    }

    public void setList(List<InfoDetail> list) {
        this.list = list;
    }

    /**
     * 一侧使用者的资料：type 1为左侧、2为右侧，身高cm、体重kg
     */
    public static class InfoDetail {
        /**
         * 1 is left and 2 is right, the same coding as BedHardnessBean and BedsteadInfoBean.
         */
        private int type;
        private String name;
        private String gender;
        private String birthday;
        private int height;
        private int weight;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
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
    }

}
