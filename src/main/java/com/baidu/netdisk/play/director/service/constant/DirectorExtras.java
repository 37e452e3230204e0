package com.baidu.netdisk.play.director.service.constant;

import com.baidu.netdisk.base.service.constant.BaseExtras;

/**
 * 导演模式 extras
 */
public interface DirectorExtras extends BaseExtras {

}
