package com.baidu.netdisk.play.advertise.ui;

/**
 * 标记接口：可展示广告的视图
 */

public interface IAdvertiseShowable {
}
