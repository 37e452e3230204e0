/*
 * Gson model for an activation reply, keeping only errno and printing it for logs.
 */
package com.baidu.netdisk.play.io.model;

public class ActivateResponse {
	private static final String TAG = "ActivateResponse";

	public int errno;

	@Override
	public String toString() {
		return "Response [errno=" + errno + "]";
	}

}
