/*
 * Extras holder for the order service; adds nothing beyond BaseExtras.
 */
package com.baidu.netdisk.play.order.service;

import com.baidu.netdisk.base.service.constant.BaseExtras;

public interface Extras extends BaseExtras {
}
