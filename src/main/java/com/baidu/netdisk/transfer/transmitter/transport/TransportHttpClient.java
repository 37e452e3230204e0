/*
 * Sends a BaseRequest through Apache HttpClient and returns the raw response body, which
 * TransferResponse.parse then decodes. Each instance builds one DefaultHttpClient with fixed
 * timeouts, user agent, cookie policy and retry policy. execute stores the request it builds in
 * currentRequest, so that abort() can cancel the request in flight.
 */
package com.baidu.netdisk.transfer.transmitter.transport;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.RequestCommonParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class TransportHttpClient {
    DefaultHttpClient httpClient;

    /**
     * Replaced on each execute and never cleared afterwards, so abort() always targets the most
     * recent request, even after it has finished.
     */
    HttpUriRequest currentRequest = null;

    public TransportHttpClient() {
        HttpParams params = new BasicHttpParams();

        // Set the protocol version, charset and user agent.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        HttpProtocolParams.setContentCharset(params, "utf-8");
        // With Expect: 100-continue turned off, a POST body is sent without waiting for an interim
        // server reply.
        HttpProtocolParams.setUseExpectContinue(params, false);

        HttpProtocolParams.setUserAgent(params, RequestCommonParams.getUserAgent());

        // 30 s to connect and 60 s of socket inactivity while reading.
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
        HttpConnectionParams.setSoTimeout(params, 60 * 1000);

        httpClient = new DefaultHttpClient(params);
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
        // Retries up to 3 times on IOException; the false flag means a request that was already
        // fully sent is not retried.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, false));
    }

    /**
     * Lets the IOException from HttpClient, and the wrapped OutOfMemoryError, leave the method
     * without a throws clause.
     */
    @SneakyThrows
    public byte[] execute(BaseRequest baseRequest) {
        if (baseRequest == null) {
            // A null request yields an empty body rather than an exception.
            return new byte[0];
        } else {
            // An empty Cookie header is only logged; the request is still sent.
            if (baseRequest.getHeaders() != null && baseRequest.getHeaders().containsKey("Cookie") && TextUtils.isEmpty(baseRequest.getHeaders().get("Cookie"))){
                Logger.error("TransportHttpClient", "bduss is null while use httpclient send request");
            }
            // Any method other than exactly "GET" is sent as a POST.
            if ("GET".equals(baseRequest.getHttpMethod()))
                currentRequest = new HttpGet(baseRequest.buildUrl());
            else {
                currentRequest = new HttpPost(baseRequest.buildUrl());
                // The form body is sent only when post parameters exist: ("a","1") and ("b","x y")
                // encode as "a=1&b=x+y" in UTF-8.
                if (baseRequest.getPostParams() != null && !baseRequest.getPostParams().isEmpty()) {
                    UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(baseRequest.getPostParams(), "utf-8");
                    ((HttpPost) currentRequest).setEntity(postEntity);
                    Logger.info("TransportHttpClient", "send post");
                }
            }
            for (Map.Entry<String, String> entry : baseRequest.getHeaders().entrySet()) {
                // setHeader replaces any header of the same name already on the request.
                currentRequest.setHeader(entry.getKey(), entry.getValue());
            }
            HttpEntity entity = null;
            try {
                if (TextUtils.isEmpty(AccountUtils.getInstance().getBduss())){
                    Logger.error("TransportHttpClient", "bduss is null while send request");
                }
                HttpResponse response = httpClient.execute(currentRequest);
                entity = response.getEntity();
                InputStream in = entity.getContent();

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                int len;
                byte[] buffer = new byte[1024];
                // Reads the whole body into memory in 1 KB chunks until end of stream.
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                return bytes.toByteArray();
            } catch (OutOfMemoryError e) {
                // Converts running out of memory on a large body into an IOException for the
                // caller.
                throw new IOException(e);
            } finally {
                // Runs on both success and failure, so the entity is consumed before execute
                // returns or throws.
                if (entity != null) {
                    entity.consumeContent();
                }
            }
        }
    }

    /**
     * Does nothing before the first execute; after that it aborts the last request built.
     */
    public void abort() {
        if( currentRequest != null ){
            currentRequest.abort();
        }
    }

}
