/*
 * Builds SQL expression strings: the current time in seconds or milliseconds, and a CASE
 * expression that picks the first usable value from a list of columns.
 */
package com.baidu.netdisk.play.director.storage.db;

class SqlUtils {

	public static int modePositive = 1;
	public static int modeNonEmpty = 2;

	/**
	 * STRFTIME('%s','now') yields Unix seconds, so multiplying by 1000 gives milliseconds at
	 * second precision.
	 */
	String timestampMillisSql() {
		return "(STRFTIME('%s','now') * 1000)";
	}

	String timestampSecondsSql() {
		return "(STRFTIME('%s','now'))";
	}

	// 生成 CASE 表达式：取第一个非空且满足 mode 条件的列，否则取最后一列
	String buildCoalesceSql(int mode, String... columnNames) {
		
		// A null or empty column list gives an empty string, and a single column is returned as is
		// with no condition.
		if (columnNames == null || columnNames.length == 0) {
			return "";
		}
		int length = columnNames.length;
		if (length == 1) {
			return columnNames[0];
		}
		
		StringBuilder builder = new StringBuilder();
		builder.append("CASE");
		
		// Any mode other than the two constants adds no extra test, so only IS NOT NULL is
		// checked. For example, modePositive with a, b, c gives "CASE WHEN a IS NOT NULL AND a>0
		// THEN a WHEN b IS NOT NULL AND b>0 THEN b ELSE c END".
		String other = "";
		if (mode == modePositive) {
			other = ">0";
		} else if (mode == modeNonEmpty) {
			other = "<>''";
		}
		
		for (int i = 0; i < length -1; i++) {
			String columnName = columnNames[i];
			builder.append(" WHEN ").append(columnName).append(" IS NOT NULL").append(other.isEmpty() ? "" : " AND " + columnName + other).append(" THEN ").append(columnName);
		}
		
		builder.append(" ELSE ").append(columnNames[length - 1]).append(" END");
		return builder.toString();
	}
	
}
