/*
 * Network response that carries only the "error_code" JSON field, which Gson maps through
 * SerializedName.
 */
package com.baidu.netdisk.account.io.model;

import com.baidu.netdisk.kernel.net.BaseNetworkTask;
import com.google.gson.annotations.SerializedName;

public class ErrorCodeResponse extends BaseNetworkTask {
	@SerializedName("error_code")
	public int errorCode;
}
