/*
 * Value object for one picture used in a video, identified by local path, server URL and fsid;
 * equals and hashCode both use all three fields and treat two nulls as equal, so equal instances
 * always hash alike.
 */
package com.baidu.netdisk.play.director.model;

public class VideoImage {

    /** 图片本地地址 */
    public String localPath;
    /** 图片服务器地址 */
    public String serverUrl;
    /** 图片FSID */
    public String fsid;

    public VideoImage(String localPath, String serverUrl, String fsid) {
        this.localPath = localPath;
        this.serverUrl = serverUrl;
        this.fsid = fsid;
    }

    @Override
    public String toString() {
        return "VideoImage{" +
                "localPath='" + localPath + '\'' +
                ", serverUrl='" + serverUrl + '\'' +
                ", fsid='" + fsid + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass rather than instanceof means a subclass instance never equals a plain
        // VideoImage.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VideoImage that = (VideoImage) o;

        // Each clause is true when both fields are null or both are equal strings; example: ("a",
        // null, "1") equals ("a", null, "1") but not ("a", "", "1").
        return !(localPath != null ? !localPath.equals(that.localPath) : that.localPath != null)
                && !(serverUrl != null ? !serverUrl.equals(that.serverUrl) : that.serverUrl != null)
                && !(fsid != null ? !fsid.equals(that.fsid) : that.fsid != null);

    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals. Example: with localPath and serverUrl null and
        // fsid "a", the result is 31*(31*0+0)+97 = 97.
        int result = localPath != null ? localPath.hashCode() : 0;
        result = 31 * result + (serverUrl != null ? serverUrl.hashCode() : 0);
        result = 31 * result + (fsid != null ? fsid.hashCode() : 0);
        return result;
    }
}
