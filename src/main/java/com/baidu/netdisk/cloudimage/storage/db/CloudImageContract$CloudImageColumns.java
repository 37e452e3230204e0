package com.baidu.netdisk.cloudimage.storage.db;

import com.baidu.netdisk.cloudfile.storage.db.BaseCloudImageContract$BaseCloudImageColumns;

/**
 * Adds no columns of its own beyond the base interface.
 */
public interface CloudImageContract$CloudImageColumns extends BaseCloudImageContract$BaseCloudImageColumns {

}
