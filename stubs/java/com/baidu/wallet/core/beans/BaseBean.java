// Stands in for the wallet SDK's request base (com.baidu.wallet.core.beans.BaseBean). execBean
// posts generateRequestParam() as a form to getUrl() on a worker thread and answers on the main
// thread: a JSON reply {"ret":0,"msg":"","content":{...}} gives content read into the response
// class; a non-zero ret, a network error or a bad reply gives a failure. A bean with no url (a
// service that is not in this build) fails with "service not available".
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.ResUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.util.List;

public abstract class BaseBean {
    protected Context mContext;

    private volatile IBeanResponseCallback mRspCallback;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BaseBean(Context context) {
        mContext = context;
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        mRspCallback = callback;
    }

    public void destroyBean() {
        mRspCallback = null;
    }

    public abstract void execBean();

    public abstract List generateRequestParam();

    public abstract int getBeanId();

    public abstract String getUrl();

    protected void execBean(final Class responseClass) {
        final String url = getUrl();
        if (TextUtils.isEmpty(url)) {
            notifyFailure(BeanConstants.ERROR_NOT_AVAILABLE,
                    ResUtils.getString(mContext, "wallet_base_service_not_available"));
            return;
        }
        final List params = generateRequestParam();
        new Thread("BaseBean-" + getBeanId()) {
            @Override
            public void run() {
                CloseableHttpClient client = HttpClients.createDefault();
                try {
                    HttpPost post = new HttpPost(url);
                    post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
                    HttpResponse response = client.execute(post);
                    String body = EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (response.getStatusLine().getStatusCode() != 200) {
                        notifyFailure(response.getStatusLine().getStatusCode(), body);
                        return;
                    }
                    JSONObject json = new JSONObject(body);
                    int ret = json.optInt("ret", 0);
                    if (ret != 0) {
                        notifyFailure(ret, json.optString("msg"));
                        return;
                    }
                    JSONObject content = json.optJSONObject("content");
                    String contentText = content == null ? "{}" : content.toString();
                    IBeanResponse parsed = (IBeanResponse) JsonUtils.fromJson(contentText, responseClass);
                    notifySuccess(parsed, body);
                } catch (Exception e) {
                    notifyFailure(BeanConstants.ERROR_NOT_AVAILABLE, String.valueOf(e.getMessage()));
                } finally {
                    try {
                        client.close();
                    } catch (Exception e) {
                        // nothing left to release
                    }
                }
            }
        }.start();
    }

    protected void notifySuccess(final IBeanResponse response, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IBeanResponseCallback callback = mRspCallback;
                if (callback != null) {
                    callback.onBeanExecSuccess(getBeanId(), response, body);
                }
            }
        });
    }

    protected void notifyFailure(final int errorCode, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IBeanResponseCallback callback = mRspCallback;
                if (callback != null) {
                    callback.onBeanExecFailure(getBeanId(), errorCode, message);
                }
            }
        });
    }
}
