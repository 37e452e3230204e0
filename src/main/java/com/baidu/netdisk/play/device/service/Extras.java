package com.baidu.netdisk.play.device.service;

import com.baidu.netdisk.base.service.constant.BaseExtras;

/**
 * Declares nothing itself. All members come from BaseExtras.
 */
public interface Extras extends BaseExtras {
}
