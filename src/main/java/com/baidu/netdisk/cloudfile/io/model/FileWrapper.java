/*
 * Wraps a CloudFile with extra state of its own: a parent path, a smooth-play stream path and a
 * download type. File-data accessors go straight to the wrapped CloudFile, so mFile must be set
 * first, by a constructor, a parcel or setFile. Equality and hashing go by file ID alone.
 * Instances come from the value constructor, from a database row through createFormCursor on
 * FACTORY, or from a parcel, which carries only the CloudFile and the parent path.
 */
package com.baidu.netdisk.cloudfile.io.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.netdisk.base.utils.FileType;
import com.baidu.netdisk.base.utils.FileTypeUtils;
import com.baidu.netdisk.cloudfile.storage.db.CloudFileContract;
import com.baidu.netdisk.kernel.storage.db.cursor.ICursorCreator;
import com.baidu.netdisk.transfer.base.IDownloadable;

/**
 * 文件封装类。
 */
public class FileWrapper implements Parcelable, ICursorCreator<FileWrapper> , IDownloadable {

    protected static final String TAG = "FileWrapper";

    public static final int TYPE_VIDEO_ORIGN = 10;

    /**
     * Defined relative to TYPE_VIDEO_ORIGN, so it equals 11.
     */
    public static final int TYPE_VIDEO_SMOOTH = TYPE_VIDEO_ORIGN + 1;

    protected CloudFile mFile;

    protected String parentPath;

    /**
     * 平滑播放使用的流地址
     * */
    protected String smoothPath = "";
    /**
     * 下载类型
     */
    protected int downloadType = -1;

    public FileWrapper() {
    }

    /**
     * Field initializers run before readFromParcel, so an unparceled wrapper always has smoothPath
     * "" and downloadType -1, whatever the sent object held.
     */
    public FileWrapper(Parcel p) {
        readFromParcel(p);
    }

    /**
     * An empty or null id leaves the ID at 0; non-numeric text throws NumberFormatException.
     */
    public FileWrapper(String name, int isDir, long size, String filePath, String md5, String id) {
        mFile = new CloudFile();
        mFile.filename = name;
        mFile.isDir = isDir;
        // filename is already set, so an empty filePath makes getPath return the name as the path.
        mFile.path = getPath(filePath);
        mFile.size = size;
        mFile.md5 = md5;
        if (!TextUtils.isEmpty(id)) {
            mFile.id = Long.parseLong(id);
        }
    }
    
    public void setThumbUrl(String thumbUrl) {
        // Replaces any existing Thumbs with a new one that holds only url1, so anything else the
        // old Thumbs held is lost.
        mFile.thumbs = new Thumbs();
        mFile.thumbs.url1 = thumbUrl;
    }
    
    public String getThumbUrl() {
        return mFile.thumbs == null ? null : mFile.thumbs.url1;
    }

    public void setDlink(String dlink) {
        mFile.dlink = dlink;
    }

    public String getFileDlink() {
        return mFile.dlink;
    }

    public void setParentPath(String pPath) {
        parentPath = pPath;
    }

    public String getParentPath() {
        return parentPath;
    }

    public final long getFileID() {
        return mFile.id;
    }

    public int getCategory() {
        return mFile.category;
    }

    public void setCategory(int category) {
        mFile.category = category;
    }
    /**
     * 获取服务器文件创建时间字段
     */
    public long getServerCTime() {
        return mFile.serverCTime;
    }
    
    public void setServerCTime(long serverCTime) {
        mFile.serverCTime = serverCTime;
    }
    
    /**
     * 获取服务器文件修改时间字段
     */
    public long getServerMTime() {
        return mFile.serverMTime;
    }
    
    public void setServerMTime(long serverMTime) {
        mFile.serverMTime = serverMTime;
    }
    public int getFileType() {
        // Classifies the file by name and directory flag through FileType, then maps the result to
        // an int code with FileTypeUtils.
        return FileTypeUtils.getTypeCode(FileType.getFileType(mFile.filename, isDir()));
    }

    public void setFile(CloudFile file) {
        mFile = file;
    }

    public CloudFile getFile() {
        return mFile;
    }

    public long getFileId() {
        return getFileID();
    }

    public final String getServerMD5() {
        // For a directory this returns the path followed directly by the name, with no separator,
        // in place of an MD5; a file returns its server MD5.
        return isDir() ? getFilePath() + getName() : mFile.md5;
    }

    public final boolean isImage() {
        return FileType.getFileType(mFile.filename, isDir()) == FileType.IMAGE;
    }

    protected String getPath(String path) {
        // Drops everything up to and including the first ':', so "disk:/a/b.txt" becomes
        // "/a/b.txt". A path without ':' is returned unchanged. An empty or null path falls back
        // to the file name, which needs mFile to be set already.
        if (!TextUtils.isEmpty(path)) {
            // 去掉 ':' 及其之前的前缀
            int index = path.indexOf(':');
            if (index != -1) {
                return path.substring(index + 1);
            }

        } else {
            return mFile.filename;
        }

        return path;
    }

    public final String getName() {
        return mFile.filename;
    }

    public final long getSize() {
        return mFile.size;
    }
    public int isDirectory() {
        return mFile.isDir;
    }
    public final boolean isDir() {
        // Interprets the raw isDir int through CloudFileContract; isDirectory returns the raw
        // value instead.
        return CloudFileContract.isDirectory(mFile.isDir);
    }

    @Override
    public final String getFilePath() {
        return mFile.path;
    }

    public long getDuration() {
        return mFile.duration;
    }

    public final void setSmoothPath(String sPath) {
        smoothPath = sPath;
    }
    
    @Override
    public final String getSmoothPath() {
        return smoothPath;
    }

    public String getFileName() {
        return getName();
    }

    @Override
    public boolean equals(Object o) {
        // Compares file IDs only. Wrappers for the same file with different paths or download
        // types are equal, and so are two wrappers with no ID (both 0). Anything that is not a
        // FileWrapper falls back to Object identity.
        if (o instanceof FileWrapper) {
            FileWrapper temp = (FileWrapper) o;
            return getFileID() == temp.getFileID();
        }
        return super.equals(o);
    }


    @Override
    public int hashCode() {
        // Hashes the ID's decimal string, so ID 42 hashes as "42".hashCode(); this stays
        // consistent with equals.
        return (getFileID() + "").hashCode();
    }

    @Override
    public FileWrapper createFormCursor(Cursor cursor) {
        // Uses the same column positions as CloudFile.createFormCursor, plus column 14 for the
        // parent path.
        String name = cursor.getString(11);
        int isDir = cursor.getInt(3);
        String path = cursor.getString(9);
        long size = cursor.getLong(4);
        String id = cursor.getString(1);
        int category = cursor.getInt(15);
        // 文件服务器创建时间
        long serverCTime = cursor.getLong(5);
        long serverMTime = cursor.getLong(6);
        String md5 = cursor.getString(12);
        String parentPath = cursor.getString(14);

        // The constructor strips any prefix from path and parses id. Category and the server times
        // are set afterwards because it has no parameters for them.
        FileWrapper file = new FileWrapper(name, isDir, size, path, md5, id);
        file.setParentPath(parentPath);
        file.setCategory(category);
        file.setServerCTime(serverCTime);
        file.setServerMTime(serverMTime);
        return file;
    }

    @Override
    public String toString() {
    	// Guards against a null mFile, as left by the no-argument constructor.
    	if(mFile == null) {
    		return "null";
    	}
        return "FileWrapper [name=" + mFile.filename + ", isDir=" + mFile.isDir + ", size=" + mFile.size + ", filePath="
                + mFile.path + ", fileID=" + mFile.id + ", md5=" + mFile.md5 + ", downloadType=" + downloadType + "]";
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel p) {
        // Reads in writeToParcel's order; smoothPath and downloadType are not in the parcel.
        mFile = p.readParcelable(CloudFile.class.getClassLoader());
        parentPath = p.readString();
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeParcelable(mFile, flags);
        p.writeString(parentPath);
    }

    public static final Creator<FileWrapper> CREATOR = new Creator<FileWrapper>() {
        @Override
        public FileWrapper[] newArray(int size) {
            return new FileWrapper[size];
        }

        @Override
        public FileWrapper createFromParcel(Parcel source) {
            return new FileWrapper(source);
        }
    };

    /**
     * Empty instance for calling createFormCursor; its mFile is null, so nothing else should be
     * called on it.
     */
    public static final FileWrapper FACTORY = new FileWrapper();
}
