package com.baidu.netdisk.play.advertise.ui;

/**
 * 标记接口：可点击的视图
 */

public interface IClickable {
}
