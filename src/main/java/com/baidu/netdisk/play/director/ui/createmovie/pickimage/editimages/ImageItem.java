/*
 * Holds one picked image, either a cloud file identified by a positive id and a path, or a local
 * file identified by its path. It gives each image an identity for hashing and equality.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

/**
 * 包装了网盘图片和本地图片的类.
 */
public class ImageItem {
    /**
     * 云文件的ID.
     */
    public long id;

    /**
     * 云文件路径.
     */
    public String path;

    /**
     * 本地图片路径.
     */
    public String localPath;

    public ImageItem(long id) {
        this.id = id;
    }

    public ImageItem(String localPath) {
        this.localPath = localPath;
    }

    /**
     * An item built from a local path keeps id 0, so any id of 0 or below counts as local.
     */
    public boolean isLocal() {
        return id <= 0;
    }

    /**
     * equals and hashCode both use this key, so two remote items with id 42 are equal even if
     * their paths differ.
     */
    public String getKey() {
        return isLocal() ? this.localPath : String.valueOf(this.id);
    }

    @Override
    public int hashCode() {
        return this.getKey().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (o == this) {
            return true;
        }

        if (getClass() != o.getClass()) {
            return false;
        }

        ImageItem t = (ImageItem) o;
        return this.getKey().equals(t.getKey());
    }
}
