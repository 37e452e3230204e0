/*
 * Turns the getuinfo reply into a UserInfo with Gson. A Gson syntax error triggers a second
 * org.json pass that only reads errno, to tell a malformed body from a server error. A parsed
 * reply with a nonzero errno also becomes a RemoteException. On success an ltExFlag of 1 is
 * rewritten to 2. All failures leave through rethrowUnchecked without being declared.
 */
package com.baidu.netdisk.cloudimage.io.parser;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.constant.AccountErrorCode;
import com.baidu.netdisk.cloudimage.io.model.UserInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUInfoParser implements IApiResultParseable {
    public GetUInfoParser() {
    }

    @Override
    public Object parse(HttpResponse response) {
        return parseResponse(response);
    }

    public UserInfo parseResponse(HttpResponse response) {
        try {
            String responseBody = null;
            UserInfo userInfo;
            try {
                responseBody = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
                Gson gson = new Gson();
                userInfo = gson.fromJson(responseBody, UserInfo.class);
            } catch (JsonSyntaxException e) {
                JSONObject jobj;
                try {
                    // Throws JSONException if the body is not JSON at all, which ends the parse
                    // with that error.
                    jobj = new JSONObject(responseBody);
                } catch (JSONException e1) {
                    throw e1;
                }

                int errNo = jobj.optInt("errno");
                // No error code means the body was JSON of the wrong shape, so Gson's message is
                // kept in a JSONException.
                if (errNo == 0) {
                    throw new JSONException(e.getMessage());
                } else {
                    if (errNo == AccountErrorCode.BDUSS_INVALID && !TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                        Logger.e("GetUInfoParser", "bduss is invaldate");
                    }
                    Logger.d("GetUInfoParser", "errno:" + errNo);
                    throw new RemoteException(errNo, null);
                }
            } catch (JsonIOException e) {
                throw new IOException(e.getMessage());
            } catch (JsonParseException e) {
                throw new JSONException(e.getMessage());
            } catch (IllegalArgumentException e) {
                throw new JSONException(e.getMessage());
            }

            // A null result from Gson counts as a malformed reply.
            if (userInfo != null) {
                if (userInfo.errno != 0) {
                    throw new RemoteException(userInfo.errno, null);
                }
                // Only the value 1 is changed; 0, 2 and any other value pass through as sent.
                if (userInfo.ltExFlag == 1) {
                    userInfo.ltExFlag = 2;
                }
            } else {
                throw new JSONException("GetUInfoParser JsonParser is null.");
            }

            return userInfo;
        } catch (Throwable t) {
            // T becomes RuntimeException at this call, which lets checked exceptions escape
            // undeclared. The throw keyword just ends the path for the compiler.
            throw rethrowUnchecked(t);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Throws the original exception object itself, not a wrapper.
        throw (T) thrown;
    }
}
