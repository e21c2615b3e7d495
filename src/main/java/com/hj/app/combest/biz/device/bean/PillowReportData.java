/*
 * Sleep report for a pillow device. It holds counts of snoring, body movement and breathing stops,
 * along with sleep durations, timestamps, a sleep quality type and a health guide text. It also
 * carries a list of Data2mDTO records and attached share data. All fields are plain properties,
 * and toString prints only the three counts and the snore time.
 */
package com.hj.app.combest.biz.device.bean;

import com.garberia.snoresdk.Data2mDTO;

import java.util.List;

public class PillowReportData {
    private int snoreTimes;//打鼾次数
    private int moveTimes;//体动次数
    private int snoreTime;//打鼾时长
    /**
     * bedTime, awakeTime, startTime and endTime are longs while the durations are ints; this class
     * does no conversion between them.
     */
    private long bedTime;
    private int id;
    private long awakeTime;
    private int stopTimes;//呼吸暂停次数
    private String healthGuide;
    private long startTime;
    private int sleepDuration;//睡眠时长
    private long endTime;
    /**
     * n1n2Duration and n3n4Duration are plain ints stored exactly as given, like sleepDuration.
     */
    private int n1n2Duration;
    /**
     * sleepType is a bare int; the mapping in its comment is not enforced, so any value is stored.
     */
    private int sleepType;//睡眠质量：0 深睡：1 正常：2 浅睡：3 醒：
    private int n3n4Duration;
    /**
     * list and pillowShareData are stored by reference as set and stay null until assigned.
     */
    private List<Data2mDTO> list;
    private PillowShareData pillowShareData;

    public long getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(long awakeTime) {
        this.awakeTime = awakeTime;
    }

    public long getBedTime() {
        return bedTime;
    }

    public void setBedTime(long bedTime) {
        this.bedTime = bedTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMoveTimes() {
        return moveTimes;
    }

    public void setMoveTimes(int moveTimes) {
        this.moveTimes = moveTimes;
    }

    public String getHealthGuide() {
        return healthGuide;
    }

    public void setHealthGuide(String healthGuide) {
        this.healthGuide = healthGuide;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getN1n2Duration() {
        return n1n2Duration;
    }

    public void setN1n2Duration(int n1n2Duration) {
        this.n1n2Duration = n1n2Duration;
    }

    public int getN3n4Duration() {
        return n3n4Duration;
    }

    public void setN3n4Duration(int n3n4Duration) {
        this.n3n4Duration = n3n4Duration;
    }

    /**
     * getList returns the stored list itself, so changes made through it affect this report.
     */
    public List<Data2mDTO> getList() {
        return list;
    }

    public void setList(List<Data2mDTO> list) {
        this.list = list;
    }

    public int getSnoreTime() {
        return snoreTime;
    }

    public void setSnoreTime(int snoreTime) {
        this.snoreTime = snoreTime;
    }

    public PillowShareData getPillowShareData() {
        return pillowShareData;
    }

    public void setPillowShareData(PillowShareData pillowShareData) {
        this.pillowShareData = pillowShareData;
    }

    public int getSnoreTimes() {
        return snoreTimes;
    }

    public void setSnoreTimes(int snoreTimes) {
        this.snoreTimes = snoreTimes;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public int getStopTimes() {
        return stopTimes;
    }

    public void setStopTimes(int stopTimes) {
        this.stopTimes = stopTimes;
    }

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    @Override
    public String toString() {
        // For example, snoreTimes 3, snoreTime 120, stopTimes 1 and moveTimes 5 give "snoreTimes =
        // 3, snoreTime = 120, stopTimes = 1, moveTimes = 5"; all other fields are left out.
        return "snoreTimes = " + snoreTimes + ", snoreTime = " + snoreTime + ", stopTimes = " + stopTimes + ", moveTimes = " + moveTimes;
    }
}
