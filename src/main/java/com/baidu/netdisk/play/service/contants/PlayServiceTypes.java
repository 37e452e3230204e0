/*
 * Declares nothing of its own; it only extends ServiceTypes and inherits its members.
 */
package com.baidu.netdisk.play.service.contants;

import com.baidu.netdisk.base.service.constant.ServiceTypes;

public interface PlayServiceTypes extends ServiceTypes {
}
