package com.baidu.netdisk.play.director.model;

/**
 * Fields are public and feed hashCode, so changing one while the object is in a hash set or map
 * makes it unreachable there.
 */
public class VideoImage {

    /** 图片本地地址 */
    public String localPath;
    /** 图片服务器地址 */
    public String serverURL;
    /** 图片FSID */
    public String fsid;

    public VideoImage(String localPath, String serverURL, String fsid) {
        this.localPath = localPath;
        this.serverURL = serverURL;
        this.fsid = fsid;
    }

    @Override
    public String toString() {
        return "VideoImage{" +
                "localPath='" + localPath + '\'' +
                ", serverURL='" + serverURL + '\'' +
                ", fsid='" + fsid + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoImage that = (VideoImage) o;

        // Null-safe comparison of all three fields; two nulls count as equal.
        return !(localPath != null ? !localPath.equals(that.localPath) : that.localPath != null)
                && !(serverURL != null ? !serverURL.equals(that.serverURL) : that.serverURL != null)
                && !(fsid != null ? !fsid.equals(that.fsid) : that.fsid != null);

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Example: with localPath and serverURL null and
        // fsid "a", the result is 31*(31*0+0)+97 = 97.
        int result = localPath != null ? localPath.hashCode() : 0;
        result = 31 * result + (serverURL != null ? serverURL.hashCode() : 0);
        result = 31 * result + (fsid != null ? fsid.hashCode() : 0);
        return result;
    }
}
