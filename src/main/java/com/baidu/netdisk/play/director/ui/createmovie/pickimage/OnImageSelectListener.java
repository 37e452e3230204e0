/*
 * Callbacks reporting a picked-state toggle of one local or cloud image.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

public interface OnImageSelectListener {

    void onLocalImageSelect(String key);

    void onNetdiskImageSelect(long fsId);
}
