/*
 * Groups the action constants of this module; it adds none to BaseActions.
 */
package com.baidu.netdisk.play.director.service.constant;

import com.baidu.netdisk.base.service.constant.BaseActions;

public interface DirectorActions extends BaseActions {

}
