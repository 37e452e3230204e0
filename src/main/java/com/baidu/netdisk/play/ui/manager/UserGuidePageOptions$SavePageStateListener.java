package com.baidu.netdisk.play.ui.manager;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface UserGuidePageOptions$SavePageStateListener {
}
