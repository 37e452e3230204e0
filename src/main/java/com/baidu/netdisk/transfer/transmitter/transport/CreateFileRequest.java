/*
 * Create-file request: a POST to "create" with rtype=0 and type 42, whose reply JsonResponseParser
 * reads into a FileNode.
 */
package com.baidu.netdisk.transfer.transmitter.transport;

/**
 * 文件管理 创建文件
 */
public class CreateFileRequest extends BaseRequest {

	/**
	 * <p>
	 * 初始化请求的API信息
	 * </p>
	 * 
	 * @param accessToken
	 */
	public CreateFileRequest(String accessToken) {
		super(accessToken);
	}

	@Override
	protected void configure() {
		setRequestType(42);
		setPath("create");
		setHttpMethod("POST");
		addGetParam("rtype", "0");
	}

}
