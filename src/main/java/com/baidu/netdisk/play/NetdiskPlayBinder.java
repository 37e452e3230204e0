package com.baidu.netdisk.play;

import android.os.Binder;

import com.baidu.netdisk.kernel.a.Logger;

/**
 * Same-process clients get this binder and reach the service directly through getService.
 */
public class NetdiskPlayBinder extends Binder {
	final NetdiskPlayService service;

	public  NetdiskPlayBinder(NetdiskPlayService service)
	{
		this.service=service;
	}

	/**
	 * Returns the service for a local bind.
	 * @return the bound service
	 */
	public NetdiskPlayService getService()
	{
		Logger.info("NetdiskPlayService","local bind");
		return service;
	}

}
