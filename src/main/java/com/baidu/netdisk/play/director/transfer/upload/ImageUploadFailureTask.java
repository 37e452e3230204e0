/*
 * Runs in the background to stamp the owning callback's video with a per-type status: 2000 for
 * upload type 0 and 2100 for type 1. It then refreshes observers of the video list.
 */
package com.baidu.netdisk.play.director.transfer.upload;

import android.content.ContentProviderOperation;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;
import com.baidu.netdisk.play.director.storage.db.VideoUri;

import java.util.ArrayList;

class ImageUploadFailureTask extends NetAsyncTask<Void, Void, Void> {

    /**
     * Reads the callback's package-private bduss, uploadType and videoId fields as they are when
     * doInBackground runs.
     */
    final ImageUploadStatusCallback owner;

    ImageUploadFailureTask(ImageUploadStatusCallback owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        DirectorDbHelper2 helper = new DirectorDbHelper2(owner.bduss);
        // Any other upload type adds no operation, so an empty batch is applied but the video-list
        // notification still fires.
        switch (owner.uploadType) {
            case 0:
                operations.add(helper.buildUpdateStatus(owner.videoId, 2000));
                break;
            case 1:
                operations.add(helper.buildUpdateStatus(owner.videoId, 2100));
                break;
        }
        helper.applyOperations(NetDiskPlayApplication.getInstance(), operations);
        BaseApplication.getInstance().getContentResolver().notifyChange(
                VideoUri.getPeopleVideoListUri(owner.bduss), null, false);
        return null;
    }
}
