package com.baidu.netdisk.transfer.storage.db;

import android.net.Uri;

import com.baidu.netdisk.base.storage.db.BaseContract;

/**
 * Transfer Provider
 * 
 */
public class TransferContract implements BaseContract {
    public static final Uri baseUri = Uri.parse("content://" + AUTHORITY + "/transfer");
}
