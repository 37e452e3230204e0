/*
 * Runnable that calls updateModeSwitcherStatus on the layout. addImages posts it so the row count
 * is computed later.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage.editimages;

/**
 * 更新模式切换状态的任务
 */
class ModeSwitcherUpdateTask implements Runnable {
    /**
     * 主布局
     */
    final EditImagesLayout layout;

    ModeSwitcherUpdateTask(EditImagesLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.updateModeSwitcherStatus();
    }
}
