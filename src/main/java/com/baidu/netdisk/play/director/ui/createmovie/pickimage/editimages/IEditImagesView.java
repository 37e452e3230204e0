/*
 * Receives the key of any thumbnail whose image turned out missing.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

public interface IEditImagesView {
    void addNotExistImage(String imageKey);
}
