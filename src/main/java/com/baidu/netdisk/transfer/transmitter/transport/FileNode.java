/*
 * Value holder for one file entry, filled by JsonResponseParser from a create reply. setPath
 * splits a full path into the stored path and its parent directory, and equals and hashCode both
 * work on path plus file name.
 */
package com.baidu.netdisk.transfer.transmitter.transport;

import com.baidu.netdisk.kernel.media.PathUtils;

final class FileNode {
	
	/**
	 * Stays "0" until setFileId is called, which happens only when the reply has fs_id.
	 */
	protected String fileId = "0"; //文件id
	protected String path; //文件路径
	protected String parentPath; //文件父路径
	protected String fileName; //文件名
	protected long serverCtime; //服务器创建时间
	protected long lastModifyTime; //最后修改时间
	protected long serverMtime = 0;
	 
	public final void setServerMtime(long serverMtime) {
	    this.serverMtime = serverMtime;
	}
	
	public void setPath(String path){
	    this.path = path;
        // If the separator is "/", then "x:/a/b.txt" stores path "/a/b.txt" and parent "/a/", and
        // "/a/b.txt" stores parent "/a/". A path without a separator leaves parentPath unchanged.
        int slashALocation = path.lastIndexOf(PathUtils.SEPARATOR);
        int colon = path.indexOf(":");
        if(slashALocation != -1 && colon != -1){
            //先判断是否有冒号
            parentPath = path.substring(1 + colon, 1 + slashALocation).trim();
            //冒号之后的部分作为path
            this.path = path.substring(1 + colon).trim();
        } else if (slashALocation > -1) {
            parentPath = path.substring(0, 1 + slashALocation).trim();
        }
	}

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setServerCtime(long serverCtime){
        this.serverCtime = serverCtime;
    }
    
	@Override
	public String toString() {
		return "Node [file_id=" + fileId + ", path=" + path + ", parentPath=" + parentPath+ ", filename=" +
				fileName + ", server_ctime=" + serverCtime + ", server_mtime=" + serverMtime + ", lastModifyTime=" + lastModifyTime + "]";
	}
	
	public final void setFileId (String theFileId){
	    this.fileId = theFileId;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof FileNode) {
			// Both nodes need a non-null path and fileName here, because compareTo is called on
			// them directly.
			return (path.compareTo(((FileNode) o).path)==0)&&(fileName.compareTo(((FileNode) o).fileName)==0);
		} else {
			return super.equals(o);
		}
	}
	
	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so nodes that are equal give the same hash.
		return (path+fileName).hashCode();
	}
}
