/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.baidu.netdisk.play.ui.widget;

public interface IBackKeyListener {
}
