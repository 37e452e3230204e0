/*
 * Reads the HTTP body as text, trims it and parses it with org.json into an AccountThirdInfo.
 * errno is read first; type is read only when errno is 0, and pass_name and first_login only when
 * type is also nonzero. Any failure inside buildAccountThirdInfo leaves parseAccountThirdInfo as a
 * JSONException, the only checked exception parse declares.
 */
package com.baidu.netdisk.account.io.parser;

import android.text.TextUtils;

import com.baidu.netdisk.account.io.model.AccountThirdInfo;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountThirdInfoParser implements IApiResultParseable {
    @Override
    public Object parse(HttpResponse httpResponse) throws JSONException {
        return parseAccountThirdInfo(httpResponse);
    }

    /**
     * Wraps buildAccountThirdInfo so that every exception, including the JsonParseException it
     * throws for bad JSON, leaves as a JSONException.
     */
    public AccountThirdInfo parseAccountThirdInfo(HttpResponse httpResponse) throws JSONException {
        String TAG = "GetAccountThirdInfoParser";
        AccountThirdInfo responseEntity = null;
        try {
            responseEntity = buildAccountThirdInfo(httpResponse);
        } catch (JsonSyntaxException e) {
            Logger.debug(TAG, e.toString());
            throw new JSONException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        } catch (Exception e) {
            // Any other failure keeps its exception type visible by using toString rather than
            // getMessage as the new message.
            Logger.debug(TAG, e.toString());
            throw new JSONException(e.toString());
        }
        Logger.debug(TAG, "accountThirdInfo:"+responseEntity);
        return responseEntity;
    }

    public AccountThirdInfo buildAccountThirdInfo(HttpResponse httpResponse){
        String TAG = "GetAccountThirdInfoParser";
        String response = null;
        try {
            // Read errors are logged but not thrown, leaving response null.
            response = EntityUtils.toString(httpResponse.getEntity()).trim();
            Logger.debug(TAG, "response:" + response);
        } catch (ParseException e) {
            Logger.debug(TAG, "ParseException:e:" + e.toString());
            Logger.error(TAG, e.getMessage(), e);
        } catch (IOException e) {
            Logger.debug(TAG, "IOException:e:" + e.toString());
            Logger.error(TAG, e.getMessage(), e);
        }
        // Created before parsing; a JSON error is rethrown as JsonParseException.
        AccountThirdInfo responseEntity = new AccountThirdInfo();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            // getInt throws if errno is missing or not numeric, which the catch below turns into
            // JsonParseException.
            responseEntity.errno = jsonObject.getInt("errno");
            if(responseEntity.errno==0){
                responseEntity.type = jsonObject.getInt("type");
                // Example: {"errno":0,"type":0} gives type 0 with passName and firstLogin
                // untouched; a nonzero type needs both pass_name and first_login present, or
                // getString or getInt throws.
                if(responseEntity.type!=0){
                    String pass_name = "pass_name";
                    if(!TextUtils.isEmpty(pass_name)){
                        responseEntity.passName = jsonObject.getString(pass_name);
                    }
                    String first_login = "first_login";
                    if(!TextUtils.isEmpty(first_login)){
                        responseEntity.firstLogin = jsonObject.getInt(first_login);
                    }
                }
            }
            Logger.debug(TAG, "responseEntity::"+responseEntity);
        } catch (JSONException e) {
            Logger.error(TAG, "e1:" + e.toString(), e);
            // Wrapping as JsonParseException lets parseAccountThirdInfo map it back to
            // JSONException with the same message.
            throw new JsonParseException(e.getMessage(), e);
        }
        return responseEntity;
    }
}
