/*
 * Base type for a transfer task loaded from one database row. The constructor copies the row's
 * columns into public fields, and subclasses supply createTransmitter, prepare, updateDatabase and
 * setBroadcastNotify. The transmitter a subclass builds is kept in the protected field and printed
 * by toString. Identity for equals and hashCode is the row id, so two objects loaded from the same
 * row compare equal and hash alike.
 */
package com.baidu.netdisk.transfer.task;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.baidu.netdisk.transfer.util.TransferUtils;
import com.baidu.netdisk.transfer.transmitter.Transmitter2;

import java.io.File;

/**
 * 传输任务。
 */
public abstract class TransferTask {

    /**
     * 任务的数据库id。
     */
    public int taskId = -1;
    /**
     * 任务指定的使用传输器。
     */
    public String transmitterType;
    /**
     * 本地Url。
     */
    public String localUrl = "";
    /**
     * 远程Url。
     */
    public String remoteUrl = "";
    /**
     * 文件名。
     */
    public String fileName = "";
    /**
     * 任务类型。
     */
    public int type = 0;
    /**
     * 任务的状态。
     */
    public int state;
    /**
     * 文件的总大小。
     */
    public long size = 0;
    /**
     * 已经下载/上传的文件大小。
     */
    public long offsetSize;
    /**
     * 任务优先级。
     */
    public int priority;
    public int flags = 0;
    /**
     * 是否需要广播状态通知
     */
    protected boolean broadcastNotify = true;
    /**
     * 任务对应的传输器。
     */
    protected Transmitter2 transmitter;

    /**
     * _id and local_url are read without checking their column index, so the cursor must project
     * both. Every other column is optional; when it is absent, its field keeps the declared
     * default (type 0, size 0, remoteUrl empty, transmitterType null).
     */
    public TransferTask(Cursor cursor) {
        this.taskId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
        int columnIndex = cursor.getColumnIndex("type");
        if (columnIndex >= 0) {
            this.type = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("remote_url");
        if (columnIndex >= 0) {
            this.remoteUrl = cursor.getString(columnIndex);
        }

        this.localUrl = cursor.getString(cursor.getColumnIndex("local_url"));

        columnIndex = cursor.getColumnIndex("size");
        if (columnIndex >= 0) {
            this.size = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("offset_size");
        if (columnIndex >= 0) {
            this.offsetSize = cursor.getLong(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("state");
        if (columnIndex >= 0) {
            this.state = cursor.getInt(columnIndex);
        }

        columnIndex = cursor.getColumnIndex("transmitter_type");
        this.transmitterType = columnIndex >= 0 ? cursor.getString(columnIndex) : null;

        // This must follow the transmitter_type read because the branch depends on it. A missing
        // column gives null, which takes the else branch. Both branches derive fileName from
        // localUrl through TransferUtils.
        if ("3".equals(this.transmitterType)) {
            setFileName(TransferUtils.getFileExtension(localUrl));
        } else {
            this.setFileName(TransferUtils.getFileNameWithoutSuffix(localUrl));
        }
        columnIndex = cursor.getColumnIndex("priority");
        if (columnIndex >= 0) {
            priority = cursor.getInt(columnIndex);
        }
    }

    private void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 生成对应的传输器。由子类来实现。
     */
    protected abstract Transmitter2 createTransmitter(ContentResolver contentResolver);

    /**
     * 准备阶段。
     */
    protected abstract void prepare();

    /**
     * 将状态保存到数据库里。
     */
    protected abstract void updateDatabase(ContentResolver contentResolver);

    /**
     * 是否需要广播状态通知
     */
    protected abstract void setBroadcastNotify(boolean broadcastNotify);

    /**
     * 获取文件路径。
     */
    public String getLocalPath() {
        // localUrl may carry a download suffix; the path returned here has it removed by
        // TransferUtils, and getFile wraps that same path.
        return TransferUtils.removeDownloadSuffix(localUrl);
    }

    public File getFile() {
        return new File(getLocalPath());
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof TransferTask) {
            TransferTask task = (TransferTask) o;
            // Tasks with the same taskId are equal; otherwise Object's identity check decides, so
            // distinct objects with different ids are never equal. This matches hashCode returning
            // taskId.
            return task.taskId == this.taskId ? true : super.equals(o);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return taskId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("TransferTask [");
        sb.append("mTaskId=").append(taskId).append(", ");
        sb.append("mFilePath=").append(localUrl).append(", ");
        sb.append("mRemoteUrl=").append(remoteUrl).append(", ");
        sb.append("mFileName=").append(fileName).append(", ");
        sb.append("mType=").append(type).append(", ");
        sb.append("mSize=").append(size).append(", ");
        sb.append("mOffset=").append(offsetSize).append(", ");
        sb.append("isBroadcastNotify=").append(broadcastNotify).append(", ");
        sb.append("state=").append(state).append(",");
        // transmitter stays null until a subclass's createTransmitter stores one, so it prints as
        // null before that.
        sb.append("transmitter=").append(transmitter).append("]");
        return sb.toString();
    }
}
