package com.baidu.netdisk.play.playupdate.io;

import com.baidu.netdisk.base.network.AuthRequest;
import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.playupdate.io.model.Version;
import com.baidu.netdisk.play.playupdate.io.parser.VersionParser;
import com.baidu.netdisk.versionupdate.VersionUpdateUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * The version check. AuthRequest already sends the running version name ("version"); the version
 * code goes with it.
 */
public class UpdateApi extends AuthRequest {

    public UpdateApi(String token) {
        super(token);
    }

    /**
     * @return the server's newest version, with a null version when the running one is the newest
     */
    public Version checkUpdate() throws IOException, RemoteException, JSONException {
        String url = UrlBuilder.getPanApiUrl() + "version/check";
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("version_code", String.valueOf(VersionUpdateUtils.getAppVersionCode())));
        return new NetworkTask<Version>().execute(buildGet(url, params), new VersionParser());
    }
}
