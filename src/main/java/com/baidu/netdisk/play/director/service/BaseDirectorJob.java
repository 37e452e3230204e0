/*
 * Holds the inputs every director job reads in doWork. These are the Context, the request Intent
 * whose extras carry the job's parameters, an optional ResultReceiver for the reply, and the
 * access token passed to DirectorDbHelper2 and DirectorApi. The job name is handed to BaseJob.
 */
package com.baidu.netdisk.play.director.service;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import com.baidu.netdisk.kernel.job.BaseJob;

/**
 * 服务基类，包括基本的资源成员，另外重用了BaseJob的抽象
 * doWork方法，该类的children类需要重写doWork具体业务逻辑
 */
abstract class BaseDirectorJob extends BaseJob {

	protected final Context context;
	protected final Intent intent;
	/**
	 * May be null, so subclasses test it for null before calling send on it directly.
	 */
	protected final ResultReceiver resultReceiver;
	protected final String accessToken;

	/**
	 * @param jobName job的名称
	 * @param accessToken 传给数据库和API请求的用户凭证字符串
	 * @param context 所需的android.content.Context
	 * @param intent 上层通过Intent传递给本Service的对象，在本Service中需要进一步处理
	 * @param resultReceiver Service结果返回的ResultReceiver
	 */
	public BaseDirectorJob(String jobName, Context context, Intent intent, ResultReceiver resultReceiver,String accessToken) {
		super(jobName);
		this.context = context;
		this.intent = intent;
		this.resultReceiver = resultReceiver;
		this.accessToken = accessToken;
	}

}
