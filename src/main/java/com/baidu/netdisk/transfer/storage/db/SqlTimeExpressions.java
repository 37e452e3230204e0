/*
 * Builds SQLite expression strings for times. The CASE chooses by the digit length of the column:
 * 10 digits are used as seconds, 13 are divided by 1000 first, and any other length gives ''. The
 * "now" expression is whole seconds times 1000.
 */
package com.baidu.netdisk.transfer.storage.db;

import com.baidu.netdisk.kernel.storage.db.Column;

/**
 * Sql时间表达式
 * 
 */
public class SqlTimeExpressions {
    public String buildTimeCaseExpression(String columnName) {
        Column MS2S = new Column(columnName + "/1000");
        String ms2s = MS2S.toDateTime();
        Column S = new Column(columnName);
        String s = S.toDateTime();

        return "CASE " + S.toLength() + " WHEN 10 THEN " + s + " WHEN 13 THEN " + ms2s + " ELSE '' END";
    }

    public String nowMillisExpression() {
        return "(STRFTIME('%s','now') * 1000)";
    }
}
