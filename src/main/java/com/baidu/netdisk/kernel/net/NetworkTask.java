/*
 * Sends one HTTP request per execute call and returns what an optional parser makes of the
 * response. Each call builds its own client and connection manager and shuts the manager down in
 * finally, so nothing is pooled between calls. A session value is taken from PANPSC in Set-Cookie
 * headers and stored in ConfigManager. It is then sent back as a PANPSC request header on later
 * calls. Checked exceptions leave execute unwrapped.
 */
package com.baidu.netdisk.kernel.net;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;

public class NetworkTask<T> {

    /**
     * 匹配Cookie中PANPSC字段的正则表达式
     */
    private static final Pattern sessionCookiePattern = Pattern.compile("PANPSC=(.*?);");

    private DefaultHttpClient createHttpClient() {
        HttpParams httpParams = new BasicHttpParams();
        // Limits of 60 seconds, given in milliseconds, for connecting and for each socket read.
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
        HttpProtocolParams.setUserAgent(httpParams, RequestCommonParams.getUserAgent());
        ClientConnectionManager mccm = createConnectionManager(httpParams);
        DefaultHttpClient httpClient = new DefaultHttpClient(mccm, httpParams);
        HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
        // Retries a failed request at most once, and never when the request was already fully
        // sent.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(1, false));
        // Both interceptors receive this task, and they are cleared again after a response is
        // handled.
        httpClient.addRequestInterceptor(new RequestInterceptor(this));
        httpClient.addResponseInterceptor(new ResponseInterceptor(this));
        return httpClient;
    }

    /**
     * 执行Http Request并返回结构化解析后的Entity对象
     * 
     * @param params 请求及可选的结果解析器
     * @return 解析结果
     */
    @SuppressWarnings("unchecked")
    public T execute(Object... params) {
        DefaultHttpClient httpClient = null;
        try {
            // params[0] must be the request. A missing argument or a value of another type throws.
            // A null request returns null without any network call.
            HttpUriRequest request = (HttpUriRequest) params[0];
            if (request == null) {
                Logger.verbose("NetworkTask", "request == null");
                return null;
            }

            IApiResultParseable apiToParse = null;

            // The parser is optional. Without a second argument implementing IApiResultParseable,
            // the request still runs but execute returns null.
            if (params.length > 1 && params[1] instanceof IApiResultParseable) {
                apiToParse = (IApiResultParseable) params[1];
            }

            try {
                // Converting the URI to a URL also validates it. A relative URI throws
                // IllegalArgumentException and an unknown scheme throws MalformedURLException, and
                // both become IOException before any connection is made.
                Logger.debug("NetworkTask", "url:" + request.getURI().toURL());
            } catch (IllegalArgumentException e) {
                Logger.info("NetworkTask", "请求参数错误", e);
                throw new IOException("url IllegalArgumentException");
            } catch (MalformedURLException e) {
                throw new IOException("url MalformedURLException");
            }

            HttpResponse response = null;
            try{
                httpClient = createHttpClient();
            }
            catch(SecurityException e){
                throw new IOException("SecurityException");
            }
            // The header is added before the header log, so the log shows whether the session
            // header was sent, while headerNames keeps its value out of the log.
            attachSessionCookie(request);
            Logger.verbose("NetworkTask", "Client request=" + headerNames(request.getAllHeaders()));
            try
            {
                response = httpClient.execute(request);
            }
            catch (OutOfMemoryError e)
            {
                // Running out of memory during the request is rethrown as JSONException carrying
                // the error message.
                throw new JSONException(e.getMessage());
            }
            catch (SecurityException e)
            {
                throw new IOException("SecurityException");
                
            }
            
            if (response != null) {
                int statusCode = response.getStatusLine().getStatusCode();
                Logger.verbose("NetworkTask", "Server response=" + headerNames(response.getAllHeaders()));
                HttpEntity entity = response.getEntity();
                // A non-200 status is only logged. Cookies are still saved and the response is
                // still parsed, so the parser decides how to treat errors.
                if (statusCode != HttpStatus.SC_OK) {
                    Logger.warn("NetworkTask", "server statusCode=" + statusCode);
                }

                T result = null;

                // The session value is saved before parsing, so it is kept even when parse throws.
                saveSessionCookie(response);
                if (apiToParse != null) {
                    result = (T) apiToParse.parse(response);
                }

                if (entity != null) {
                    // Consumes any body the parser left unread, which releases the connection.
                    entity.consumeContent();
                }
                for (int i = 0; i < httpClient.getResponseInterceptorCount(); i++) {
                    HttpResponseInterceptor interceptor = httpClient.getResponseInterceptor(i);
                    if (interceptor instanceof GzipResponseEntity) {
                        ((GzipResponseEntity) interceptor).closeGzipStream();
                        break;
                    }
                }
                // Interceptors are cleared only on this path, while the connection manager is shut
                // down in finally on every path.
                httpClient.clearResponseInterceptors();
                httpClient.clearRequestInterceptors();
                return result;

            } else {
                return null;
            }
        } catch (Throwable t) {
            // Any Throwable, including IOException and JSONException, leaves execute unchanged.
            throw rethrowUnchecked(t);
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 只输出Header名字，避免会话Cookie等敏感值进入日志
     */
    private static String headerNames(Header[] headers) {
        // Joins only header names; for example, headers Host and Accept give [Host, Accept].
        StringBuilder builder = new StringBuilder("[");
        for (Header header : headers) {
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append(header.getName());
        }
        return builder.append(']').toString();
    }

    private void saveSessionCookie(HttpMessage message) {
        // Scans the Set-Cookie headers in order and stores the first non-empty PANPSC value, then
        // applies the config and stops. Empty headers and empty PANPSC values are skipped.
        if (message.containsHeader("Set-Cookie")) {
            Header[] headers = message.getHeaders("Set-Cookie");
            if (headers != null && headers.length != 0) {
                for (int i = 0; i < headers.length; i++) {
                    String singleCookie = headers[i].getValue();
                    if (TextUtils.isEmpty(singleCookie)) {
                        continue;
                    }

                    // The lazy group stops at the first semicolon. PANPSC=abc; path=/ yields abc,
                    // while a PANPSC pair with no semicolon after it does not match.
                    Matcher matcher = sessionCookiePattern.matcher(singleCookie);
                    if (matcher.find() && matcher.groupCount() > 0) {
                        String cookieValue = matcher.group(1);
                        if (!TextUtils.isEmpty(cookieValue)) {
                            ConfigManager.getInstance().putString("PANPSC_KEY", cookieValue);
                            ConfigManager.getInstance().apply();
                            return;
                        }
                    }
                }
            }
        }
    }

    private void attachSessionCookie(HttpUriRequest request) {
        // The stored value goes out as a header named PANPSC, not inside a Cookie header. Nothing
        // is added when no value is stored.
        String cookieValue = ConfigManager.getInstance().getString("PANPSC_KEY");
        if (!TextUtils.isEmpty(cookieValue)) {
            request.addHeader("PANPSC", cookieValue);
        }
    }

    /**
     * Create a connection manager
     * 
     * @param httpParams
     * @return connection manager
     */
    private ClientConnectionManager createConnectionManager(HttpParams httpParams) {
        try {
            // Builds a TLS context whose only trust manager is TrustAllManager. https uses it on
            // port 443 with the browser-compatible hostname verifier, and plain http uses port 80.
            X509TrustManager tm = new TrustAllManager(this);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[] { tm }, null);
            SSLSocketFactory sslSocketFactory = new TlsSocketFactory(sslContext);
            sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
            return new ThreadSafeClientConnManager(httpParams, schemeRegistry);
        } catch (Throwable t) {
            // TLS setup failures, such as a missing algorithm or no system trust manager,
            // propagate unchanged.
            throw rethrowUnchecked(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
