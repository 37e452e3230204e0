/*
 * Decodes the set-notice reply body as UTF-8 JSON into an ErrorCodeResponse with Gson and returns
 * it only when errorCode is 0. Gson and HTTP parse errors become JSONException or IOException, a
 * null result becomes JSONException, and a nonzero errorCode becomes RemoteException. rethrow then
 * lets these checked exceptions leave parse even though its signature declares none.
 */
package com.baidu.netdisk.account.io.parser;

import com.baidu.netdisk.account.io.model.ErrorCodeResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

/**
 * 会员过期提醒消息
 */
public class SetVipOverdueInfoParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponse httpResponse){
        return parseSetVipOverdueInfo(httpResponse);
    }

    public ErrorCodeResponse parseSetVipOverdueInfo(HttpResponse httpResponse){
        try {
            String tag = "SetVipOverdueInfoParser";
            ErrorCodeResponse setVipOverdueInfo;
            try {
                String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                Logger.debug(tag, "SetVipOverdueInfoParser:" + response);
                setVipOverdueInfo =  new Gson().fromJson(response, ErrorCodeResponse.class);
            } catch (JsonSyntaxException e) {
                throw new JSONException(e.getMessage());
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            } catch (ParseException e) {
                throw new IOException(e.getMessage());
            }

            // Gson returns null for an empty body, so that case is raised as a JSONException
            // instead of being returned.
            if(setVipOverdueInfo==null){
                throw new JSONException("SetVipOverdueInfoParser SetVipOverdueInfoParser is null.");
            }

            int errno = setVipOverdueInfo.errorCode;
            if(errno != 0){
                // Example: errorCode 2 throws RemoteException(2, null); only 0 reaches the return.
                throw new RemoteException(errno, null);
            }

            return setVipOverdueInfo;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * 将受检异常原样抛出，无需在方法签名中声明
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast is erased, so the
        // original checked exception propagates unwrapped; the return type only lets the caller
        // write throw.
        throw (T) thrown;
    }
}
