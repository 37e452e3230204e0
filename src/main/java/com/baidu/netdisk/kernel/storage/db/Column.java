/*
 * Wraps one column name and renders SQLite expressions over it: its length, or its value read as
 * Unix seconds and shown as local date-time.
 */
package com.baidu.netdisk.kernel.storage.db;

@SuppressWarnings("all")
public class Column {

    public static interface Type {
    }

    private final String columnName;

    public Column(String columnName) {
        this.columnName = columnName;
    }

    public String toDateTime() {
        return "DATETIME(" + columnName + ", 'unixepoch','localtime')";
    }

    public String toLength() {
        return "LENGTH(" + columnName + ")";
    }
}
