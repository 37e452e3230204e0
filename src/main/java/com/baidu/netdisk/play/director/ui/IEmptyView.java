/*
 * Receives the status codes that choose what the empty view shows.
 */
package com.baidu.netdisk.play.director.ui;

public interface IEmptyView {

    void onShowEmptyView(int status);
}
