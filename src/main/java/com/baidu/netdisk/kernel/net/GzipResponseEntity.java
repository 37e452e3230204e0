/*
 * Wraps an HTTP entity so that reading its content decompresses gzip, and keeps the last stream
 * opened so a caller can close it later.
 */
package com.baidu.netdisk.kernel.net;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipResponseEntity extends HttpEntityWrapper {
    
    private GZIPInputStream gzipStream;

    public GzipResponseEntity(HttpEntity wrapped) {
        super(wrapped);
    }

    @Override
    public InputStream getContent() {
        try {
            // Each call makes a new stream and replaces the stored one. GZIPInputStream reads the
            // gzip header right here, so a body that is not gzip fails at this point.
            gzipStream = new GZIPInputStream(wrappedEntity.getContent());
            return gzipStream;
        } catch(Throwable $ex) {
            throw rethrowUnchecked($ex);
        }
    }

    @Override
    public long getContentLength() {
        // -1 marks the length as unknown, because the decompressed size is not known in advance.
        return -1;
    }
    
    public void closeGzipStream(){
        if(gzipStream != null){
            try {
                gzipStream.close();
            } catch (IOException e) {
                Logger.error("NetworkTask", "GZipInputStream close:", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
