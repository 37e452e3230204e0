/*
 * Device service action names, all inherited from BaseActions; this interface adds none.
 */
package com.baidu.netdisk.play.device.service;

import com.baidu.netdisk.base.service.constant.BaseActions;

public interface Actions extends BaseActions {
}
