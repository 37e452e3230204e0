/*
 * Switch type codes for AccountSwitchBean.getAccountSet; each code equals the JSON key of the
 * field it selects.
 */
package com.baidu.netdisk.play.io.model;

public interface AccountSwitchType {
	  //stranger_notify_forbid
     static final int STRANGER_SWITCH= 256;
        //通过手机号找到我
     static final int SEARCH_ME_BY_PHONE_NUMBER_SWITCH = 512;
       //推荐我
     static final int RECOMMEND_ME_SWITCH = 1024;
}
