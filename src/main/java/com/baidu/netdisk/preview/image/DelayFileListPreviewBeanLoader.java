/*
 * Shows a ready list of file details at once and switches to a cursor once a background query
 * returns one. Until the cursor is set, needsDelayLoad is true: initialLoad builds beans straight
 * from the list, and the load tasks only add placeholders at the ends. startLoad runs the query on
 * InitialLoadThread, which hands the cursor to setCursor. setCursor then drops the placeholders
 * and, if a placeholder recorded a listener, replays a load for the last requested position.
 */
package com.baidu.netdisk.preview.image;

import android.database.Cursor;

import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.cloudfile.io.model.FileWrapper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.db.cursor.ObjectCursor;
import com.baidu.netdisk.transfer.storage.DownloadTaskDao;

import java.util.ArrayList;
import java.util.HashMap;

public class DelayFileListPreviewBeanLoader extends CursorImagePreviewBeanLoader {

    protected ArrayList<FileWrapper> fileList;

    protected DelayFileListPreviewBeanLoader(int position, ArrayList<FileWrapper> fileDetails) {
        super(null, position);
        fileList = fileDetails;
    }

    @Override
    public void startLoad(PreviewBeanLoaderParams params) {
        if (!stopped) {
            new InitialLoadThread(this, params).start();
        }
    }

    @Override
    protected boolean needsDelayLoad() {
        return this.cursor == null;
    }

    public void setCursor(ObjectCursor<FileWrapper> cursor) {
        Logger.log("BaseDelayLoadImagePreviewBeanLoader", "setRawFileList");
        // Any earlier cursor is closed before it is replaced, so only one cursor is held at a
        // time.
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = cursor;
        // If stop already ran, the new cursor is closed at once and no reload happens.
        if (stopped && this.cursor != null) {
            this.cursor.close();
            Logger.log("BaseDelayLoadImagePreviewBeanLoader", "setRawFileList destroyed");
        } else {
            clearPlaceholdersAndReload();
        }
    }

    /**
     * Maps each server path in fileList to its local download path in one query, so the beans need
     * no query of their own; a later row with the same server path overwrites an earlier one.
     */
    private HashMap<String, String> queryPathMap() {
        HashMap<String, String> pathMap = new HashMap<String, String>();
        DownloadTaskDao dao = new DownloadTaskDao(AccountUtils.getInstance().getBduss());
        Cursor cursor = dao.queryFilesByPaths(BaseApplication.getInstance().getContentResolver(), fileList);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                pathMap.put(cursor.getString(cursor.getColumnIndex("server_path")),
                        cursor.getString(cursor.getColumnIndex("local_path")));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        Logger.log("BaseDelayLoadImagePreviewBeanLoader", "getPathMap " + pathMap);
        return pathMap;
    }

    @Override
    public int initialLoad() {
        return needsDelayLoad() ? loadFileList() : super.initialLoad();
    }

    protected int loadFileList() {
        int defaultPosition = 0;
        // An empty list leaves loaded false and returns 0.
        if (fileList.size() != 0) {
            HashMap<String, String> pathsMap = queryPathMap();
            for (int index = 0; index < fileList.size(); index++) {
                imageBeans.add(new ImagePreviewBean(fileList.get(index), pathsMap));
            }
            pathsMap.clear();
            Logger.log("BaseDelayLoadImagePreviewBeanLoader", "forwardPosition = " + forwardPosition + " backwardPosition " + backwardPosition);
            loaded = true;
            // Index of the start item within the window. Example: startPosition 5 with
            // forwardPosition 3 gives 2.
            defaultPosition = startPosition - forwardPosition;
        }
        return defaultPosition;
    }
}
