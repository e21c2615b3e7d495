package com.hj.app.combest.bean;

/**
 * 闹钟可选的床架模式：名称、头部与脚部高度、图标与选中状态
 */
public class BedsteadModeItem {
    private String modeName;
    /**
     * head and foot are int heights paired with modeName; the unit is not set here.
     */
    private int head;
    private int foot;
    /**
     * Image resource ids for the chosen and the unchosen state.
     */
    private int selectImg;
    private int unSelectImg;
    /**
     * The selection is held on the item itself, so it lasts as long as the list of items.
     */
    private boolean selected;

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
    }

    public int getHead() {
        return head;
    }

    public void setHead(int head) {
        this.head = head;
    }

    public int getFoot() {
        return foot;
    }

    public void setFoot(int foot) {
        this.foot = foot;
    }

    public int getSelectImg() {
        return selectImg;
    }

    public void setSelectImg(int selectImg) {
        this.selectImg = selectImg;
    }

    public int getUnSelectImg() {
        return unSelectImg;
    }

    public void setUnSelectImg(int unSelectImg) {
        this.unSelectImg = unSelectImg;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
