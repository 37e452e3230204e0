/*
 * Declares no methods; only the type itself is available to callers.
 */
package com.baidu.netdisk.transfer.task;

public abstract interface IUploadProcessorFactory {

}
