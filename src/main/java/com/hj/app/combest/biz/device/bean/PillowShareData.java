/*
 * Holds a set of pillow scores, each with a text tip beside it, plus a total score, a total tip
 * and a fractional totalLead value, as a plain mutable bean. Every field is reached only through
 * its getter and setter pair. None of these accessors checks or changes a value, so any int, any
 * double or null may be stored and read back as is.
 */
package com.hj.app.combest.biz.device.bean;

public class PillowShareData {
    private int bedTimeScore;
    private String bedTimeTips;

    private int sleepTimeScore;
    private String sleepTimeTips;

    private int snoreTimesScore;
    private String snoreTimesTips;

    /**
     * This is the only field stored as a double while every score is an int, so it can carry a
     * fractional value.
     */
    private double totalLead;

    /**
     * This is not computed from the three scores above; it stays 0 until setTotalScore is called.
     */
    private int totalScore;
    private String totalTips;

    public int getBedTimeScore() {
        return bedTimeScore;
    }

    public String getBedTimeTips() {
        return bedTimeTips;
    }

    public int getSleepTimeScore() {
        return sleepTimeScore;
    }

    public String getSleepTimeTips() {
        return sleepTimeTips;
    }

    public int getSnoreTimesScore() {
        return snoreTimesScore;
    }

    public String getSnoreTimesTips() {
        return snoreTimesTips;
    }

    public double getTotalLead() {
        return totalLead;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public String getTotalTips() {
        return totalTips;
    }

    public void setBedTimeScore(int bedTimeScore) {
        this.bedTimeScore = bedTimeScore;
    }

    public void setBedTimeTips(String bedTimeTips) {
        this.bedTimeTips = bedTimeTips;
    }

    public void setSleepTimeScore(int sleepTimeScore) {
        this.sleepTimeScore = sleepTimeScore;
    }

    public void setSleepTimeTips(String sleepTimeTips) {
        this.sleepTimeTips = sleepTimeTips;
    }

    public void setSnoreTimesScore(int snoreTimesScore) {
        this.snoreTimesScore = snoreTimesScore;
    }

    public void setSnoreTimesTips(String snoreTimesTips) {
        this.snoreTimesTips = snoreTimesTips;
    }

    public void setTotalLead(double totalLead) {
        this.totalLead = totalLead;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public void setTotalTips(String totalTips) {
        this.totalTips = totalTips;
    }
}
