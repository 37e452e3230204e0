package com.baidu.netdisk.kernel.net;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

/**
 * Replaces a gzip-encoded entity with a GzipResponseEntity, so parsers read the plain body.
 */
class ResponseInterceptor implements HttpResponseInterceptor {

    final NetworkTask<?> networkTask;

    ResponseInterceptor(NetworkTask<?> networkTask) {
        this.networkTask = networkTask;
    }

    @Override
    public void process(HttpResponse response, HttpContext context) {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return;
        }
        Header encoding = entity.getContentEncoding();
        if (encoding == null) {
            return;
        }
        // Example: "Content-Encoding: gzip" wraps the entity; "identity" or "deflate" leave it.
        for (HeaderElement element : encoding.getElements()) {
            if ("gzip".equalsIgnoreCase(element.getName())) {
                response.setEntity(new GzipResponseEntity(entity));
                return;
            }
        }
    }
}
