/*
 * Abstract base for the API requests in this package. The constructor first adds the common query
 * parameters, then calls the subclass's configure(), which sets the request type, path, HTTP
 * method and any extra parameters. buildUrl() later joins the base URL, the path and the encoded
 * parameters. TransportHttpClient reads the method, headers, post parameters and URL from an
 * instance, and TransferResponse.parse passes requestType on to JsonResponseParser, which uses it
 * to choose how the reply is parsed.
 */
package com.baidu.netdisk.transfer.transmitter.transport;

import android.net.Uri;

import com.baidu.android.common.util.CommonParam;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.RequestCommonParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 请求基类
 *
 */
public abstract class BaseRequest {
	/**
	 * Static, so UrlBuilder.getPanApiUrl() is read once when the class loads and later changes to
	 * it are not seen here.
	 */
	private static String baseUrl 			 	= UrlBuilder.getPanApiUrl();

	private String httpMethod 					= "GET";
	private Map<String, String> headers 		= new HashMap<String, String>();
	private String path 						= null;
	/**
	 * Set by configure() in each subclass, for example 42 for CreateFileRequest and 34 for
	 * PrecreateRequest.
	 */
	public int requestType;

	public List<NameValuePair> postParams 	 	= new ArrayList<NameValuePair>();
	public List<NameValuePair> getParams 	 	= new ArrayList<NameValuePair>();
	/**
	 * Encoded like the other lists, after which every "=" is removed, so the entries appear as
	 * bare keys: a pair ("x", "") formats to "x=" and is appended as "x".
	 */
	public List<NameValuePair> extraParams		= new ArrayList<NameValuePair>();
	private String suffix = "";
	protected abstract void configure();

	public BaseRequest(String accessToken) {
		addGetParam("clienttype", RequestCommonParams.getClientType());
		addGetParam("devuid", AppInfo.fallback);
		addGetParam("channel", RequestCommonParams.getChannel());
		addGetParam("version", AppInfo.appVersion);
		addGetParam("logid", RequestCommonParams.getRequestToken());
		// add accessToken
		if (AccountUtils.AuthType.AccessToken == AccountUtils.authType) { // 使用AccessToken
			addGetParam("access_token", accessToken);
		}

		// Runs inside the superclass constructor, after the common parameters, so subclass
		// parameters follow them in the URL. It also runs before any subclass field initializers,
		// so configure() must not depend on them.
		configure();
	}

	public void setRequestType(int requesttype) {
		requestType = requesttype;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setHttpMethod(String method) {
		httpMethod = method;
	}
	public String getHttpMethod(){
        return httpMethod;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void putHeader(String key, String value) {
		headers.put(key, value);
	}
	
	public String buildUrl() {
		StringBuffer url = new StringBuffer();
		// A non-empty suffix becomes the whole URL prefix in place of baseUrl plus path.
		if (!suffix.equalsIgnoreCase("")) {
			url.append(suffix);
		} else {
			url.append(baseUrl);
			url.append(path);
		}

		if (getParams.size() > 0) {
			String paramsStr = URLEncodedUtils.format(getParams, "UTF-8");
			// Picks "?" or "&" depending on whether the URL already has a query part.
			if (url.indexOf("?") == -1) { // 不存在
				url.append("?");
			} else { // 存在
				url.append("&");
			}
			url.append(paramsStr);
		}
		
		if (extraParams.size() > 0) {
			String paramsStr = URLEncodedUtils.format(extraParams, "UTF-8");
			paramsStr = paramsStr.replace("=","");
			if (getParams.size() != 0 && url.indexOf("?") != -1) { // 存在
				url.append("&");
			} else {
				url.append("?");
			}
			url.append(paramsStr);
		}

		// The cuid is appended with a leading "&", and nothing is appended when no application
		// instance exists.
		String cuid = BaseApplication.getInstance() == null ? "" : "&cuid=" + Uri.encode(CommonParam.getCUID(BaseApplication.getInstance()));
		url.append(cuid);
		// access_token 不写入日志
		Logger.info("Request", "get url = " + url.toString().replaceAll("access_token=[^&]*", "access_token=***"));
		// Only the logged copy is masked, for example "access_token=abc&x=1" is logged as
		// "access_token=***&x=1". The returned URL keeps the real token.
		return url.toString();
	}

	public void addPostParam(final String key, final String value) {
		postParams.add(new BasicNameValuePair(key, value));
	}

	public List<NameValuePair> getPostParams() {
		return postParams;
	}

	public void addGetParam(final String key, final String value) {
		getParams.add(new BasicNameValuePair(key, value));
	}
}
