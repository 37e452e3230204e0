package com.baidu.netdisk.play.localfile.base.ui;

/**
 * Date represent key for item in adapter
 */
public class DateKey {
	public int year;
	public int month;
	public int day;
	public int count;

	/**
	 * 2015, 3, 7 gives 20150307. Keys sort by date while month and day stay below 100.
	 */
	public static int toDateKey(int year, int month, int day) {
		return year * 10000 + month * 100 + day;
	}
}
