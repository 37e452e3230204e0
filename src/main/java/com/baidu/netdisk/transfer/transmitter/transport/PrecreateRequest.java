/*
 * Precreate request: a POST to "precreate" with type 34, whose reply JsonResponseParser reads as a
 * block_list of strings.
 */
package com.baidu.netdisk.transfer.transmitter.transport;

/**
 * 文件管理预上传请求
 */
public class PrecreateRequest extends BaseRequest {

	/**
	 * <p>
	 * 初始化请求的API信息
	 * </p>
	 * 
	 * @param accessToken
	 */
	public PrecreateRequest(String accessToken) {
		super(accessToken);
	}

	@Override
	protected void configure() {
		setRequestType(34);
		setPath("precreate");
		setHttpMethod("POST");
	}
}
