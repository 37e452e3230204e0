/*
 * Writes upload task state changes and album media entries through a ContentResolver, with URIs
 * tied to the account token held in bduss. updateTaskState builds the column values and always
 * sends them to the notifying processing URI through updateTask. insertMediaFile stores one
 * MediaFileItem under the album URI.
 */
package com.baidu.netdisk.transfer.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.baidu.netdisk.localfile.model.MediaFileItem;
import com.baidu.netdisk.transfer.storage.db.AlbumUploadTasks;
import com.baidu.netdisk.transfer.storage.db.TransferContract;

/**
 * 上传Dao对象
 *
 */
public class UploadTaskDao {
    private String bduss;

    public UploadTaskDao(String bduss) {
        this.bduss = bduss;
    }

    /**
     * 更新状态和extra_info_num
     * @return 返回update条数
     */
    public int updateTaskState(ContentResolver resolver, long taskId, int state, int extraInfoNum) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        // A zero extraInfoNum is not written, so this method cannot clear the column to 0.
        if (extraInfoNum != 0) {
            values.put("extra_info_num", extraInfoNum);
        }
        // 以下状态需要将速率清零
        switch (state) {
            case 100:
                values.put("rate", 0);
                break;
            case 105:
            case 106:
            case 110:
                values.put("rate", 0);
                break;
            default:
                break;
        }
        // The URI is fixed to processing with is_notify=true, so every state change made here goes
        // to the provider on that notifying path.
        return updateTask(resolver, TransferContract.UploadTasks.getNotifyProcessingUri(bduss), taskId, values);
    }

    /**
     * update
     *
     * @return 返回update条数
     */
    public int updateTask(ContentResolver cr, Uri uri, long id, ContentValues values) {
        // Updates the row with this _id and returns how many rows changed, 0 when none matched.
        return cr.update(uri, values, "_id=?", new String[] {
                String.valueOf(id)
        });
    }


    /**
     * 针对相册上传 存储MediaFileItem
     */
    public Uri insertMediaFile(ContentResolver cr, MediaFileItem item) {
        // Capacity 4 matches the four columns copied from the item.
        ContentValues values = new ContentValues(4);
        values.put("local_url", item.getLocalUrl());
        values.put("remote_url", item.getRemoteUrl());
        values.put("size", item.getSize());
        values.put("date", item.getDate());
        return cr.insert(AlbumUploadTasks.buildAlbumUri(bduss), values);
    }




}
