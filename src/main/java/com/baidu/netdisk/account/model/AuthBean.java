/*
 * Serializable bag of login and binding data: client and page context, passport identifiers and
 * tokens, third-party profile fields, and an error code with its description. It has no logic
 * beyond toString, which prints every field in declaration order except stoken.
 */
package com.baidu.netdisk.account.model;

import java.io.Serializable;

public class AuthBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Int markers for first login (1) and not-first login (0). firstLogin below is a String, so
	 * comparing it with these needs a conversion.
	 */
	public static final int FRISTLOGIN = 1;
	public static final int NOTFRISTLOGIN = 0;

	public String client;
	public String page;
	public String data;
	/**
	 * An int flag, unlike most fields here, which are strings.
	 */
	public int isBinded;
	public String bduss;
	public String bduid;
	public String phoenixToken;
	public String passportUname;
	public String osUsername;
	public String osSex;
	public String osHeadurl;
	public String accountType;
	public String stoken;
	public String firstLogin;
	public String osType;
	public int errorCode;
	public String errorDescription;

	@Override
    public String toString() {
		return "AuthBean [client=" + client + ", page=" + page + ", data="
				+ data + ", isBinded=" + isBinded + ", bduss=" + bduss
				+ ", bduid=" + bduid + ", phoenixToken=" + phoenixToken
				+ ", passportUname=" + passportUname + ", osUsername="
				+ osUsername + ", osSex=" + osSex + ", osHeadurl=" + osHeadurl
				+ ", accountType=" + accountType + ", fristLogin="
				+ firstLogin + ", osType=" + osType + ", errorCode=" + errorCode
				+ ", errorDescription=" + errorDescription + "]";
	};
}
