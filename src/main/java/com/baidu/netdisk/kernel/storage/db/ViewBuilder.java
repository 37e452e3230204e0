/*
 * Assembles and runs a CREATE VIEW IF NOT EXISTS statement from chained select, from and where
 * calls, and drops the view by name. Text grows in call order, so select must come first and from
 * before where.
 */
package com.baidu.netdisk.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class ViewBuilder {

    private final String viewName;
    private final StringBuilder sql;

    public ViewBuilder(String viewName) {
        this.viewName = viewName;
        sql = new StringBuilder();
    }

    public ViewBuilder select(String... columns) {
        if (sql.length() == 0) {
            sql.append("CREATE VIEW IF NOT EXISTS ").append(viewName);
        }
        
        // Columns are comma-joined: select("a","b") adds AS SELECT a,b after the CREATE prefix.
        sql.append(" AS SELECT ").append(TextUtils.join(",", columns));
        return this;
    }

    public ViewBuilder from(TableBuilder table) {
        sql.append(" FROM ").append(table.build());
        return this;
    }

    public ViewBuilder where(String exp) {
        if (!TextUtils.isEmpty(exp)) {
            sql.append(" WHERE ").append(exp);
        }
        return this;
    }

    public ViewBuilder execute(SQLiteDatabase db) {
        String sql = this.sql.toString();
        // The buffer is cleared before execSQL, so a failing statement is not kept for retry.
        this.sql.setLength(0);
        db.execSQL(sql);
        return this;
    }

    public ViewBuilder drop(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("DROP VIEW ").append(viewName);
        db.execSQL(builder.toString());
        return this;
    }

}
