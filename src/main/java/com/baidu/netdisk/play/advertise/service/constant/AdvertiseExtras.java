/*
 * Extra-key constants for the advertising service, inheriting BaseExtras and adding none.
 */
package com.baidu.netdisk.play.advertise.service.constant;

import com.baidu.netdisk.base.service.constant.BaseExtras;

public interface AdvertiseExtras extends BaseExtras {
}
