/*
 * Describes one bed module entry: a title, two int image values for its selected and unselected
 * states, a control flag and a side flag. Fields start as null, 0 or false until set, and setters
 * do no checking.
 */
package com.hj.app.combest.bean;

public class BedModuleBean {
    private boolean control;
    private int selectedImg;
    private int unSelectedImg;
    private String titleName;
    private boolean left;//是否是左床垫

    public int getSelectedImg() {
        return selectedImg;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getUnSelectedImg() {
        return unSelectedImg;
    }

    public boolean isControl() {
        return control;
    }

    public boolean isLeft() {
        return left;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }

    public void setSelectedImg(int selectedImg) {
        this.selectedImg = selectedImg;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setUnSelectedImg(int unSelectedImg) {
        this.unSelectedImg = unSelectedImg;
    }
}
