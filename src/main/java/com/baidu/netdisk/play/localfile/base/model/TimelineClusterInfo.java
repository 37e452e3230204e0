package com.baidu.netdisk.play.localfile.base.model;

/**
 * One cluster (date group) of the timeline: its date and the number of images it holds
 */
public class TimelineClusterInfo {
	public int year;

	public int month;

	public int day;

	/** the number of images in the cluster */
	public int count;

	public TimelineClusterInfo(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public String toString() {
		return "TimelineClusterInfo [year=" + year + ", month=" + month + ", day=" + day + ", count=" + count + "]";
	}
}
