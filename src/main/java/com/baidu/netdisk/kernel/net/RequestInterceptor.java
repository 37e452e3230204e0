package com.baidu.netdisk.kernel.net;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Asks the server for a gzip body; ResponseInterceptor unwraps it.
 */
class RequestInterceptor implements HttpRequestInterceptor {

    final NetworkTask<?> networkTask;

    RequestInterceptor(NetworkTask<?> networkTask) {
        this.networkTask = networkTask;
    }

    @Override
    public void process(HttpRequest request, HttpContext context) {
        // A request that already names its encodings keeps them.
        if (!request.containsHeader("Accept-Encoding")) {
            request.addHeader("Accept-Encoding", "gzip");
        }
    }
}
