package com.baidu.netdisk.play.playupdate.job;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.baidu.netdisk.base.service.ServiceHelper;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.job.BaseJob;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.playupdate.io.UpdateApi;
import com.baidu.netdisk.play.playupdate.io.model.Version;

import java.io.IOException;

import org.json.JSONException;

/**
 * Asks the server for the newest version. Sends 1 with the Version under RESULT, or 2 with ERROR
 * for a server errno, ERROR_NETWORK for I/O, or an empty bundle for an unreadable answer.
 */
class CheckUpdateJob extends BaseJob {

    private static final String TAG = "CheckUpdateJob";

    private final ResultReceiver receiver;

    private final String bduss;

    CheckUpdateJob(ResultReceiver receiver, String bduss) {
        super(TAG);
        this.receiver = receiver;
        this.bduss = bduss;
    }

    @Override
    protected void doWork() {
        Version version;
        try {
            version = new UpdateApi(bduss).checkUpdate();
        } catch (RemoteException e) {
            Logger.warn(TAG, "", e);
            ServiceHelper.sendRemoteError(e, receiver);
            return;
        } catch (IOException e) {
            Logger.warn(TAG, "", e);
            ServiceHelper.sendNetworkError(e, receiver);
            return;
        } catch (JSONException e) {
            Logger.warn(TAG, "", e);
            if (receiver != null) {
                receiver.send(2, Bundle.EMPTY);
            }
            return;
        }
        Logger.debug(TAG, "version " + version);
        if (receiver == null) {
            return;
        }
        // NetworkTask gives null when no answer came at all.
        if (version == null) {
            receiver.send(2, Bundle.EMPTY);
        } else {
            Bundle data = new Bundle();
            data.putParcelable("com.baidu.netdisk.RESULT", version);
            receiver.send(1, data);
        }
    }
}
