/*
 * Builds SQL for one table: execute runs queued column definitions as ALTER TABLE ADD COLUMN
 * statements, while join, leftJoin and on assemble a LEFT JOIN clause that build returns. The
 * builder methods return this for chaining.
 */
package com.baidu.netdisk.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

public class TableBuilder {

    private final String tableName;
    private final StringBuilder joinClause;
    private final ArrayList<String> pendingColumns;

    public TableBuilder(String tableName) {
        this.tableName = tableName;
        joinClause = new StringBuilder();
        pendingColumns = new ArrayList<String>();
    }
    
    public TableBuilder addColumn(String columnName, String definition) {
        pendingColumns.add(columnName + " " + definition);
        return this;
    }

    public TableBuilder execute(SQLiteDatabase db) {
        try {
            for (String column : pendingColumns) {
                StringBuilder builder = new StringBuilder();
                builder.append("ALTER TABLE ");
                builder.append(tableName).append(" ADD COLUMN ");
                builder.append(column);
                db.execSQL(builder.toString());
            }

        } finally {
            // Clearing in finally empties the queue even after a failed statement, so later
            // columns are skipped and must be queued again.
            pendingColumns.clear();
        }

        return this;
    }

    public TableBuilder join(String table) {
        return leftJoin(table, null);
    }

    public TableBuilder leftJoin(String table, String as) {
        // The first join seeds the clause with this table, so for table a, join(b) then
        // on(a.id=b.id) gives a LEFT JOIN b ON a.id=b.id.
        if (joinClause.length() == 0) {
            joinClause.append(tableName);
        }

        joinClause.append(" LEFT JOIN ").append(table);
        if (!TextUtils.isEmpty(as)) {
            joinClause.append(" AS ").append(as);
        }

        return this;
    }

    public TableBuilder on(String statement) {
        joinClause.append(" ON ").append(statement);
        return this;
    }

    public String build() {
        String value;
        if (joinClause.length() == 0) {
            value = toString();
        } else {
            value = joinClause.toString();
            // Resetting makes build one-shot: a second call without new joins returns just the
            // table name.
            joinClause.setLength(0);
        }

        return value;
    }

    @Override
    public String toString() {
        return tableName;
    }
    
}
