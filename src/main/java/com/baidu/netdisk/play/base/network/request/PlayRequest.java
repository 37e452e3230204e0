/*
 * Authenticated request base that adds nothing to AuthRequest beyond limiting who can construct
 * it.
 */
package com.baidu.netdisk.play.base.network.request;

import com.baidu.netdisk.base.network.AuthRequest;

/**
 * <p>需要鉴权的客户端网络请求基类</p>
 * <p>构造函数使用 protected，不允许直接构造</p>
 */

public class PlayRequest extends AuthRequest{

    protected PlayRequest(String url) {
        super(url);
    }
}
