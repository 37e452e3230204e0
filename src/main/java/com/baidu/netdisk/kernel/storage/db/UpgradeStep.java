/*
 * Chainable upgrade: upgrade runs doUpgrade, then hands the same database to the next IVersion if
 * set, so linked steps run in order.
 */
package com.baidu.netdisk.kernel.storage.db;

import android.database.sqlite.SQLiteDatabase;

public abstract class UpgradeStep implements IVersion {

    private IVersion next;

    public void setNext(IVersion next) {
        this.next = next;
    }

    @Override
    public final void upgrade(SQLiteDatabase db) {
        doUpgrade(db);
        if (next != null) {
            next.upgrade(db);
        }
    }
    
    public abstract void doUpgrade(SQLiteDatabase db);

}
