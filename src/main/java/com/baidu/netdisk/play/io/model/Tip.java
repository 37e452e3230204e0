/*
 * Tip text entry with id, text and type. FACTORY is a shared instance used to call
 * createFormCursor, which builds a new Tip.
 */
package com.baidu.netdisk.play.io.model;

import android.database.Cursor;

import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisk.kernel.util.NoProguard;

/**
 * 文件注释：tips 文案
 * 
 * 
 */
public class Tip implements ICursorCreator<Tip>, NoProguard {

    public static final Tip FACTORY = new Tip();

    public String id;

    public String text;

    public int type;

    @Override
    public Tip createFormCursor(Cursor cursor) {

        return new Tip();
    }

}
