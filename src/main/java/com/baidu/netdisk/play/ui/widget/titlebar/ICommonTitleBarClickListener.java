package com.baidu.netdisk.play.ui.widget.titlebar;

/**
 * Clicks on the buttons of a TitleBar.
 */
public interface ICommonTitleBarClickListener {

    /**
     * The back arrow or the left text button.
     */
    void onLeftButtonClicked();

    /**
     * The right text or image button.
     */
    void onRightButtonClicked();
}
