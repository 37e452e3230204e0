/*
 * Holds one cloud file's metadata and moves it three ways. Gson fills it from server JSON through
 * the @SerializedName keys, with unannotated fields keyed by their own names. createFormCursor
 * builds it from a database row, and writeToParcel with CREATOR passes it between Android
 * components. equals and hashCode use the same sixteen fields, so equal objects always hash alike.
 * For download type, smooth path and parent path it returns fixed values; FileWrapper wraps an
 * instance and keeps its own values for those.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisk.transfer.base.IDownloadable;
import com.google.gson.annotations.SerializedName;

/**
 * 文件云端对象
 *
 */
public class CloudFile implements Parcelable, ICursorCreator<CloudFile>, IDownloadable {

    /**
     * 服务器文件创建时间
     */
    @SerializedName("server_ctime")
    public long serverCTime;

    /**
     * 服务器文件修改时间
     */
    @SerializedName("server_mtime")
    public long serverMTime;

    /**
     * 本地文件创建时间
     */
    @SerializedName("local_ctime")
    public long localCTime;

    /**
     * 本地文件修改时间
     */
    @SerializedName("local_mtime")
    public long localMTime;

    /**
     * 文件下载链接
     */
    public String dlink;
    /**
     * 云端文件分类
     */
    public int category;
    /**
     * 文件ID
     */
    @SerializedName("fs_id")
    public long id;

    /**
     * 是否是文件夹
     */
    @SerializedName("isdir")
    public int isDir;

    /**
     * 是否在回收站
     */
    @SerializedName("isdelete")
    public int isDelete;
    /**
     * 服务器文件名称
     */
    @SerializedName("server_filename")
    public String filename;

    /**
     * 云端文件路径
     */
    public String path;

    /**
     * 文件大小
     */
    public long size;

    /**
     * 缩略图
     */
    public Thumbs thumbs;

    /**
     * 云端文件md5
     */
    public String md5;

    /**
     * 云端文件对应的S3句柄
     */
    @SerializedName("s3_handle")
    public String s3Handle;


    /**
     * 文件属性信息
     */
    public int property;

    /**
     * 视频等有时间长度的文件的时间长度
     */
    public long duration;


    /**
     * No-argument constructor used by createFormCursor and FACTORY; every field starts at zero or
     * null.
     */
    public CloudFile() {

    }

    /**
     * A parcel has no field names, so reads must follow writeToParcel in exactly the same order
     * and type. Adding a field means changing both methods at the same point in the sequence.
     */
    public CloudFile(Parcel p) {
        id = p.readLong();
        path = p.readString();
        filename = p.readString();
        serverMTime = p.readLong();
        serverCTime= p.readLong();
        localMTime = p.readLong();
        localCTime= p.readLong();
        isDir = p.readInt();
        category = p.readInt();
        size = p.readLong();
        md5 = p.readString();
        s3Handle= p.readString();
        property = p.readInt();
        isDelete = p.readInt();
        dlink = p.readString();
        // Thumbs is read with its own class loader so the parcel can find its CREATOR; a null
        // written by writeToParcel comes back as null.
        thumbs = p.readParcelable(Thumbs.class.getClassLoader());
        duration = p.readLong();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int i) {
        // Write order matches the Parcel constructor: id, path, filename, the four times, isDir,
        // category, size, md5, s3Handle, property, isDelete, dlink, thumbs, then duration.
        p.writeLong(id);
        p.writeString(path);
        p.writeString(filename);
        p.writeLong(serverMTime);
        p.writeLong(serverCTime);
        p.writeLong(localMTime);
        p.writeLong(localCTime);
        p.writeInt(isDir);
        p.writeInt(category);
        p.writeLong(size);
        p.writeString(md5);
        p.writeString(s3Handle);
        p.writeInt(property);
        p.writeInt(isDelete);
        p.writeString(dlink);
        p.writeParcelable(thumbs, 0);
        p.writeLong(duration);
    }

    /**
     * 直接返回文件id
     *
     * @return 文件id
     */
    public long getFileId() {
        return id;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public int getDownloadType() {
        // A plain CloudFile has no download type and always reports -1, the same value FileWrapper
        // starts with.
        return -1;
    }

    public String getFileName() {
        return filename;
    }

    public String getFileDlink() {
        return dlink;
    }

    @Override
    public String getFilePath() {
        return path;
    }

    @Override
    public String getSmoothPath() {
        // Always empty, because a CloudFile holds no stream address.
        return "";
    }

    public String getParentPath() {
        // Always null; FileWrapper keeps the parent path in its own field.
        return null;
    }

    public String getServerMD5() {
        return md5;
    }

    public long getServerCTime() {
        return serverCTime;
    }

    /**
     * The platform uses this to rebuild CloudFile objects, including those nested in FileWrapper
     * and GetMetaResponse parcels.
     */
    public static final Creator<CloudFile> CREATOR = new Creator<CloudFile>() {
        @Override
        public CloudFile[] newArray(int size) {
            return new CloudFile[size];
        }

        @Override
        public CloudFile createFromParcel(Parcel source) {
            return new CloudFile(source);
        }
    };
    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the fields equals compares. Each long is folded to an
        // int by xoring its high and low halves: id 4294967297 (2^32+1) gives (2^32+1) ^ 1 = 2^32,
        // which casts to 0. Null strings and a null thumbs add 0.
        final int prime = 31;
        int result = 1;
        result = prime * result + category;
        result = prime * result + ((dlink == null) ? 0 : dlink.hashCode());
        result = prime * result + ((filename == null) ? 0 : filename.hashCode());
        result = prime * result + (int) (id ^ (id >>> 32));
        result = prime * result + isDelete;
        result = prime * result + isDir;
        result = prime * result + (int) (localCTime ^ (localCTime >>> 32));
        result = prime * result + (int) (localMTime ^ (localMTime >>> 32));
        result = prime * result + ((md5 == null) ? 0 : md5.hashCode());
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result + (int) property;
        result = prime * result + ((s3Handle == null) ? 0 : s3Handle.hashCode());
        result = prime * result + (int) (serverCTime ^ (serverCTime >>> 32));
        result = prime * result + (int) (serverMTime ^ (serverMTime >>> 32));
        result = prime * result + (int) (size ^ (size >>> 32));
        result = prime * result + ((thumbs == null) ? 0 : thumbs.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Fields are checked in turn, returning false at the first difference. Because getClass()
        // is used rather than instanceof, a subclass instance never equals a plain CloudFile.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CloudFile other = (CloudFile) obj;
        if (category != other.category)
            return false;
        // Null-safe string compare: two nulls match, but null against a value does not.
        if (dlink == null) {
            if (other.dlink != null)
                return false;
        } else if (!dlink.equals(other.dlink))
            return false;
        if (filename == null) {
            if (other.filename != null)
                return false;
        } else if (!filename.equals(other.filename))
            return false;
        if (id != other.id)
            return false;
        if (isDelete != other.isDelete)
            return false;
        if (isDir != other.isDir)
            return false;
        if (localCTime != other.localCTime)
            return false;
        if (localMTime != other.localMTime)
            return false;
        if (md5 == null) {
            if (other.md5 != null)
                return false;
        } else if (!md5.equals(other.md5))
            return false;
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        if (property != other.property)
            return false;
        if (s3Handle == null) {
            if (other.s3Handle != null)
                return false;
        } else if (!s3Handle.equals(other.s3Handle))
            return false;
        if (serverCTime != other.serverCTime)
            return false;
        if (serverMTime != other.serverMTime)
            return false;
        if (size != other.size)
            return false;
        if (thumbs == null) {
            if (other.thumbs != null)
                return false;
        } else if (!thumbs.equals(other.thumbs))
            return false;
        return true;
    }

    @Override
    public CloudFile createFormCursor(Cursor cursor) {
        // The row is read by fixed column positions, so the query that fed the cursor must put
        // each column at these indexes. FileWrapper.createFormCursor uses the same positions.
        CloudFile file = new CloudFile();
        file.filename = cursor.getString(11);
        file.isDir = cursor.getInt(3);
        file.path = cursor.getString(9);
        file.size = cursor.getLong(4);
        // The file ID column is read as text and parsed. Null or empty text leaves id at 0, and
        // non-numeric text throws NumberFormatException.
        String fsId = cursor.getString(1);
        if (!TextUtils.isEmpty(fsId)) {
            file.id = Long.parseLong(fsId);
        }
        file.category = cursor.getInt(15);
        file.property = cursor.getInt(13);
        file.s3Handle = cursor.getString(10);
        file.md5 = cursor.getString(12);
        file.serverCTime = cursor.getLong(5);
        file.serverMTime = cursor.getLong(6);
        file.localCTime = cursor.getLong(7);
        file.localMTime = cursor.getLong(8);
        // dlink, isDelete, thumbs and duration are not read from the row and keep their defaults.
        return file;
    }

    /**
     * Shared empty instance for calling createFormCursor, which builds a new object and never
     * reads or changes this one.
     */
    public static final CloudFile FACTORY = new CloudFile();
}
