package com.baidu.netdisk.base.service;

import android.content.Context;
import android.content.Intent;

/**
 * 封装较底层的一些service工具类的基础接口实现
 */
public interface ISchedulerService {

    /**
     * 服务请求任务
     *
     * @param intent  请求任务
     * @param context 当前Context
     */
    void schedule(final Intent intent, final Context context);

}
