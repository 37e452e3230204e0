/*
 * Abstract base for jobs that need cloud file metadata: it passes the job name to BaseJob and
 * gives subclasses one call that fetches metadata for a list of paths through CloudFileApi.
 */
package com.baidu.netdisk.cloudfile.job;

import com.baidu.netdisk.cloudfile.io.CloudFileApi;
import com.baidu.netdisk.cloudfile.io.model.GetMetaResponse;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public abstract class BaseCloudFileJob extends BaseJob {
    public BaseCloudFileJob(String jobName) {
        super(jobName);
    }

    /**
     * Asks the server for metadata of the given paths for this account. Key store, TLS setup, HTTP
     * protocol and JSON failures are only logged and give null, so callers must check for null;
     * RemoteException and other IOExceptions reach the caller.
     */
    public GetMetaResponse getMetaInfo(List<String> paths, String account) throws RemoteException, IOException {
        GetMetaResponse response = null;
        try {
            response = new CloudFileApi(account).getMeta(paths, false);
        } catch (KeyManagementException e) {
            Logger.error("BaseCloudFileJob", "", e);
        } catch (UnrecoverableKeyException e) {
            Logger.error("BaseCloudFileJob", "", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("BaseCloudFileJob", "", e);
        } catch (KeyStoreException e) {
            Logger.error("BaseCloudFileJob", "", e);
        } catch (ClientProtocolException e) {
            Logger.error("BaseCloudFileJob", "", e);
        } catch (JSONException e) {
            Logger.error("BaseCloudFileJob", "", e);
        }

        return response;
    }
}
