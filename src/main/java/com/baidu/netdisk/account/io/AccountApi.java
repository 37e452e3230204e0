/*
 * Builds and sends account requests with the auth token passed to the AuthRequest base: an account
 * status query, getting and setting the VIP overdue notice, and fetching third-party account info.
 * Each method joins a UrlBuilder host with a path, builds the request with a base-class helper
 * (form post, GET with parameters, or plain GET), and runs it through a new NetworkTask with a
 * parser for that reply type. Each call returns only once the parsed value is available, so it
 * waits on the network.
 */
package com.baidu.netdisk.account.io;

import com.baidu.netdisk.account.io.model.AccountThirdInfo;
import com.baidu.netdisk.account.io.model.ErrorCodeResponse;
import com.baidu.netdisk.account.io.model.GetVipOverdueInfoResponse;
import com.baidu.netdisk.account.io.parser.AccountQueryParser;
import com.baidu.netdisk.account.io.parser.AccountThirdInfoParser;
import com.baidu.netdisk.account.io.parser.SetVipOverdueInfoParser;
import com.baidu.netdisk.account.io.parser.VipOverdueInfoParser;
import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.NetworkTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 与帐号紧密相关的api，如查询帐号状态
 */
public class AccountApi extends AuthRequest {

    /**
     * The base class keeps the token, which queryAccountStatus later reads as the token field.
     */
    public AccountApi(String authToken) {
        super(authToken);
    }

    /**
     * 查询帐号状态
     *
     * @return 账号状态
     */
    public int queryAccountStatus() {
        // Unlike the other calls, the token is added explicitly as the BDUSS parameter, and the
        // request is a form post.
        String url = UrlBuilder.getMembershipUrl() + "/user?method=query";
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("BDUSS", this.token));

        NetworkTask<Integer> convert = new NetworkTask<Integer>();
        // The integer status is whatever AccountQueryParser extracts from the reply.
        return convert.execute(buildPostForm(url, nameValuePairs), new AccountQueryParser());
    }

    /**
     * 获取过期提醒消息
     */
    public GetVipOverdueInfoResponse getVipOverdueNotice(long last_msg_time) {

        // last_msg_time goes out as a decimal string; this call and the set call differ only in
        // the method value and the parser.
        String url = UrlBuilder.getPanHost() + "/rest/2.0/membership/notice?method=get";
        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>(1);
        valuePairs.add(new BasicNameValuePair("last_msg_time", String.valueOf(last_msg_time)));

        NetworkTask<GetVipOverdueInfoResponse> convert = new NetworkTask<GetVipOverdueInfoResponse>();
        // VipOverdueInfoParser throws RemoteException with the server errno when it is nonzero, so
        // a returned response always has errorCode 0.
        return convert.execute(buildGet(url, valuePairs), new VipOverdueInfoParser());
    }


    /**
     * 设置过期提醒消息
     */
    public ErrorCodeResponse setVipOverdueNotice(long last_msg_time) {

        String url = UrlBuilder.getPanHost() + "/rest/2.0/membership/notice?method=set";
        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>(1);
        valuePairs.add(new BasicNameValuePair("last_msg_time", String.valueOf(last_msg_time)));

        NetworkTask<ErrorCodeResponse> convert = new NetworkTask<ErrorCodeResponse>();
        // SetVipOverdueInfoParser likewise throws RemoteException for a nonzero errorCode instead
        // of returning the response.
        return convert.execute(buildGet(url, valuePairs), new SetVipOverdueInfoParser());
    }

    /**
     * 获取帐号的第三方信息
     *
     * @return 账号的第三方信息
     */
    public AccountThirdInfo getAccountThirdInfo() {
        // No separator is inserted, so the path is appended directly to whatever getPanApiUrl
        // returns.
        String url = UrlBuilder.getPanApiUrl() + "account/thirdinfo";
        Logger.debug("getAccountThirdInfo", "accountThirdInfo:URL:"+url);

        NetworkTask<AccountThirdInfo> convert = new NetworkTask<AccountThirdInfo>();
        // buildSimpleGet sends no extra parameters; parse failures come back from
        // AccountThirdInfoParser as JSONException.
        return convert.execute(buildSimpleGet(url), new AccountThirdInfoParser());
    }
}
