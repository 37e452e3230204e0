/*
 * Action constants for the advertising service, inheriting BaseActions and adding none.
 */
package com.baidu.netdisk.play.advertise.service.constant;

import com.baidu.netdisk.base.service.constant.BaseActions;

public interface AdvertiseActions extends BaseActions{
}
