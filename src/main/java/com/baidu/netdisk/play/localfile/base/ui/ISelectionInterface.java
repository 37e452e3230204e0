/*
 * Maps a selection key to its FileItem; SelectionManager implements this and delegates it.
 */
package com.baidu.netdisk.play.localfile.base.ui;

import com.baidu.netdisk.localfile.model.FileItem;

public interface ISelectionInterface {
    public FileItem getSelectedFile(String key);
}
