/*
 * Builds GET and POST requests in a fixed order, while subclasses supply the details. buildUrl
 * forms the URL, encodeParams transforms parameters, and addCommonHeaders adds headers to every
 * request. GET puts the encoded parameters into the URL. POST sends them as a UTF-8 form body, or
 * as multipart parts next to a file when bytes are given.
 */
package com.baidu.netdisk.kernel.net;

import android.net.Uri;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

public abstract class HttpRequestBuilder {

    /**
     * Build a new post request
     * 
     * @param url
     * @param nameValueParams
     * @param fileName
     * @param bytes
     * @return post request
     */
    protected HttpUriRequest buildPost(String url, List<NameValuePair> nameValueParams, String fileName, byte[] bytes) {
        HttpPost post;
        // POST URLs get no parameters from here; buildUrl receives null, so implementations have
        // to accept it.
        url = buildUrl(url, null);
        post = new HttpPost(url);
        addCommonHeaders(post);
        // Without bytes the body is a URL-encoded form. If there are no parameters either, no
        // entity is set.
        if (bytes == null) {
            List<NameValuePair> params = null;
            if (nameValueParams != null) {

                // Raw values, before encodeParams, are logged only when debug logging is on.
                if (Logger.isDebug()) {
                    for (NameValuePair pair : nameValueParams) {
                        Logger.debug("Api", "post param:" + pair.getName() + "=" + pair.getValue());
                    }
                }

                // UrlEncodedFormEntity applies form URL encoding to whatever encodeParams returns.
                params = encodeParams(nameValueParams);
                UrlEncodedFormEntity uefEntity;
                try {
                    uefEntity = new UrlEncodedFormEntity(params, "UTF-8");
                    post.setEntity(uefEntity);
                } catch (UnsupportedEncodingException e) {
                    throw rethrowUnchecked(e);
                }
            }
        } else {
            // In the multipart path only names are percent-encoded, with Uri.encode. Values are
            // sent as UTF-8 text parts, and encodeParams is not used.
            MultipartEntity multipart = new MultipartEntity();
            if (nameValueParams != null) {
                for (NameValuePair p : nameValueParams) {
                    String name = p.getName();
                    name = Uri.encode(name);
                    String value = p.getValue();
                    StringBody strBody;
                    try {
                        strBody = new StringBody(value, Charset.forName("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        throw rethrowUnchecked(e);
                    }
                    multipart.addPart(name, strBody);
                    Logger.debug("Api", "post param:" + name + "=" + value);
                }
            }
            // The file part uses fileName both as its part name and as its file name.
            ByteArrayBody byteArrayBody = new ByteArrayBody(bytes, fileName);
            multipart.addPart(fileName, byteArrayBody);
            Logger.debug("Api", "post param:file=" + bytes);
            post.setEntity(multipart);
        }

        return post;
    }

    /**
     * Build a new get request
     * 
     * @param url
     * @param nameValueParams
     * @return get request
     */
    protected HttpUriRequest buildGet(String url, List<NameValuePair> nameValueParams) {

        // encodeParams is called even for a null list, which buildSimpleGet passes, so
        // implementations need to handle null.
        List<NameValuePair> params = encodeParams(nameValueParams);
        url = buildUrl(url, params);
        HttpGet get = new HttpGet(url);
        addCommonHeaders(get);
        return get;
    }

    /**
     * Encode request parameter names and string
     * 
     * @param nameValueParams
     * @return encoded parameters
     */
    protected abstract List<NameValuePair> encodeParams(List<NameValuePair> nameValueParams);

    /**
     * Build a request string with base url and converted parameters
     * 
     * @param url
     * @param encodedParams
     * @return request url
     */
    protected abstract String buildUrl(String url, List<NameValuePair> encodedParams);

    /**
     * 构建Post Form 请求
     * 
     * @param url
     * @param nameValueParams
     * @return post request
     */
    protected HttpUriRequest buildPostForm(String url, List<NameValuePair> nameValueParams) {
        // Passing null for both file arguments selects the form-body path of buildPost.
        return buildPost(url, nameValueParams, null, null);
    }

    /**
     * Build a get request with no parameters
     * 
     * @param url
     * @return get request
     */
    protected HttpUriRequest buildSimpleGet(String url) {
        return buildGet(url, null);
    }

    /**
     * Add common header
     * 
     * @param request
     */
    protected abstract <T extends HttpRequestBase> void addCommonHeaders(T request);

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
