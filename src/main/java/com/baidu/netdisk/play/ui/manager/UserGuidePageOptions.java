/*
 * Holds only an empty interface, SavePageStateListener, which declares no methods.
 */
package com.baidu.netdisk.play.ui.manager;

public final class UserGuidePageOptions {

    public interface SavePageStateListener {
    }
}
