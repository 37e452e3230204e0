/*
 * Status constants for the order service; declares nothing beyond BaseStatus.
 */
package com.baidu.netdisk.play.order.service;

import com.baidu.netdisk.base.service.constant.BaseStatus;

public interface Status extends BaseStatus {
}
