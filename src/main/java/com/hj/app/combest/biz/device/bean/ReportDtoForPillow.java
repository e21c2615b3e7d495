/*
 * Carries one pillow report as mutable fields: several long time values, int counts and durations,
 * and a list of Data2mDTO entries. All of them are set and read through accessors that do no
 * checking. Nothing here links the fields to each other, so startTime against endTime, or the
 * durations against sleepDuration, are never checked for order or sum.
 */
package com.hj.app.combest.biz.device.bean;

import com.garberia.snoresdk.Data2mDTO;

import java.util.ArrayList;

public class ReportDtoForPillow {
    /**
     * The long time fields awakeTime, bedTime, endTime and startTime all default to 0 until their
     * setters run.
     */
    private long awakeTime;
    private long bedTime;
    private long endTime;
    /**
     * This stays null until setList is called, and the getter hands back this same list object, so
     * a caller that adds to it changes the report.
     */
    private ArrayList<Data2mDTO> list;
    private int moveTimes;
    private int n1n2Duration;
    private int n3n4Duration;
    private int sleepDuration;
    private int sleepType;
    /**
     * This is separate from snoreTimes below; the two ints are set independently and are never
     * derived from each other.
     */
    private int snoreTime;
    private int snoreTimes;
    private long startTime;
    private int stopTimes;

    public long getAwakeTime() {
        return this.awakeTime;
    }

    public long getBedTime() {
        return this.bedTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public ArrayList<Data2mDTO> getList() {
        return this.list;
    }

    public int getMoveTimes() {
        return this.moveTimes;
    }

    public int getN1n2Duration() {
        return this.n1n2Duration;
    }

    public int getN3n4Duration() {
        return this.n3n4Duration;
    }

    public int getSleepDuration() {
        return this.sleepDuration;
    }

    public int getSleepType() {
        return this.sleepType;
    }

    public int getSnoreTime() {
        return this.snoreTime;
    }

    public int getSnoreTimes() {
        return this.snoreTimes;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public int getStopTimes() {
        return this.stopTimes;
    }

    public void setAwakeTime(long awakeTime) {
        this.awakeTime = awakeTime;
    }

    public void setBedTime(long bedTime) {
        this.bedTime = bedTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Stores the caller's list reference itself, without copying, so later changes to that list
     * show through getList.
     */
    public void setList(ArrayList<Data2mDTO> list) {
        this.list = list;
    }

    public void setMoveTimes(int moveTimes) {
        this.moveTimes = moveTimes;
    }

    public void setN1n2Duration(int n1n2Duration) {
        this.n1n2Duration = n1n2Duration;
    }

    public void setN3n4Duration(int n3n4Duration) {
        this.n3n4Duration = n3n4Duration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public void setSnoreTime(int snoreTime) {
        this.snoreTime = snoreTime;
    }

    public void setSnoreTimes(int snoreTimes) {
        this.snoreTimes = snoreTimes;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStopTimes(int stopTimes) {
        this.stopTimes = stopTimes;
    }
}
