/*
 * Wraps PreviewRequest calls so that callers only handle RemoteException and IOException. Security
 * setup failures and JSON parse failures are logged as warnings and turned into a null return,
 * which both jobs treat as failure.
 */
package com.baidu.netdisk.preview.service;

import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.preview.io.PreviewRequest;
import com.baidu.netdisk.preview.io.model.QuerySInfoResponse;
import com.baidu.netdisk.preview.io.model.UnzipResponse;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * @Description 云解压及种子预览帮助类
 *
 */
class PreviewServiceHelper {

    /**
     * 种子预览解析
     */
    QuerySInfoResponse querySInfo(String account, String sourcePath, int type) throws RemoteException, IOException {
        // A new PreviewRequest is built for each call. Key management, key store, algorithm and
        // JSON errors fall through to the null return, while IOException and RemoteException
        // propagate to GetSInfoJob.
        try {
            return new PreviewRequest(account).querySInfo(sourcePath, type);
        } catch (KeyManagementException e) {
            Logger.warn("PreviewServiceHelper", e.getMessage(), e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn("PreviewServiceHelper", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("PreviewServiceHelper", e.getMessage(), e);
        } catch (KeyStoreException e) {
            Logger.warn("PreviewServiceHelper", e.getMessage(), e);
        } catch (JSONException e) {
            Logger.warn("PreviewServiceHelper", e.getMessage(), e);
        }
        return null;
    }

    /**
     * 云解压请求
     */
    UnzipResponse unzip(String account, String path,
                        String subPath, int start, int limit, int authType, String shareId, String uk)
            throws RemoteException, IOException {
        UnzipResponse result = null;
        try {
            // This method also catches the runtime UnsupportedOperationException and
            // ParseException, and the IOException subclasses ClientProtocolException and
            // UnsupportedEncodingException. Those subclasses therefore end as null instead of
            // reaching the caller's network-error path, while other IOExceptions still propagate.
            PreviewRequest request = new PreviewRequest(account);
            result = request.unzip(path, subPath,
                    start, limit, authType, shareId, uk);
        } catch (KeyManagementException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        } catch (UnsupportedOperationException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        } catch (KeyStoreException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        } catch (ClientProtocolException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        } catch (ParseException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        } catch (JSONException e) {
            Logger.warn("PreviewServiceHelper", "", e);
        }
        return result;
    }
}
