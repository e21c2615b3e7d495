/*
 * Plain holder for one sleep report: start and end times as long values, int counters and
 * durations, a sleep type code, and a list of Data2mDTO entries. Each getter returns its field and
 * each setter overwrites it without any check, so every field keeps its Java default (0 or null)
 * until it is set.
 */
package com.garberia.snoresdk;

import java.util.ArrayList;

/**
 * 报告数据
 */
public class ReportDto {

	/**
	 * 开始时间
	 */
	long startTime;
	/**
	 * 结束时间
	 */
	long endTime;
	/**
	 * 鼾声持续时间
	 */
	int snoreTime;
	/**
	 * 鼾声次数
	 */
	int snoreTimes;
	/**
	 * 止鼾次数
	 */
	int stopTimes;
	/**
	 * 体动次数
	 */
	int moveTimes;
	/**
	 * 睡眠时长
	 */
	int sleepDuration;
	/**
	 * 深睡时长
	 */
	int n3n4Duration;
	/**
	 * 浅睡时长
	 */
	int n1n2Duration;
	/**
	 * 睡眠类型
	 */
	int sleepType;
	/**
	 * 状态情况
	 */
	ArrayList<Data2mDTO> list;

	public long getEndTime() {
		return endTime;
	}

	/**
	 * Returns the stored list object itself, so callers share it with the report; it is null until
	 * setList is called.
	 */
	public ArrayList<Data2mDTO> getList() {
		return list;
	}

	public int getMoveTimes() {
		return moveTimes;
	}

	public int getN1n2Duration() {
		return n1n2Duration;
	}

	public int getN3n4Duration() {
		return n3n4Duration;
	}

	public int getSleepDuration() {
		return sleepDuration;
	}

	public int getSleepType() {
		return sleepType;
	}

	public int getSnoreTime() {
		return snoreTime;
	}

	public int getSnoreTimes() {
		return snoreTimes;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getStopTimes() {
		return stopTimes;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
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
