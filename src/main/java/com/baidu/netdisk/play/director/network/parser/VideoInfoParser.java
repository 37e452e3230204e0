/*
 * Parses a video info response, optionally derives a VideoCreateFinishInfo for each returned
 * video, then stores the details through DirectorDbWriter.saveVideoDetails. The finish infos are
 * built before the write, so their database lookups see the status that was stored before this
 * response. Parse failures become JSONException or IOException, and a nonzero errorCode becomes
 * RemoteException; both are thrown before any lookup or write.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.baidu.netdisk.play.director.model.VideoCreateFinishInfo;
import com.baidu.netdisk.play.director.network.model.GetVideoInfoResponse;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class VideoInfoParser implements IApiResultParseable {
    private String currentBduss;
    /**
     * When false, the loop below is skipped and finishInfos on the response is not set by this
     * parser.
     */
    private boolean withFinishInfos;

    @Override
    public Object parse(HttpResponse httpResponse) {
        return parseResponse(httpResponse);
    }

    public VideoInfoParser(boolean withFinishInfos) {
        this.currentBduss = AccountUtils.getInstance().getBduss();
        this.withFinishInfos = withFinishInfos;
    }

    @SneakyThrows
    public GetVideoInfoResponse parseResponse(HttpResponse httpResponse) {
        GetVideoInfoResponse ret = null;

        try {
            String result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            Logger.d("GetVideoInfoParser", " DDBG response:" + result);
            ret = new Gson().fromJson(result, GetVideoInfoResponse.class);
        } catch (JsonSyntaxException e) {
            throw new JSONException(e.getMessage());
        } catch (JsonIOException e) {
            throw new IOException(e.getMessage());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        } catch (IllegalArgumentException e) {
            throw new JSONException(e.getMessage());
        }

        if (ret == null) {
            throw new JSONException("GetVideoInfoParser JsonParser is null.");
        }

        if (ret.errorCode != 0) {
            throw new RemoteException(ret.errorCode, null);
        }
        // Each returned video gets one entry in the same order; statuses other than 2, 5 and 6
        // only get uk, videoId and status copied.
        if (withFinishInfos) {
            ArrayList<VideoCreateFinishInfo> finishInfos = new ArrayList<>();
            for (int i = 0; i < ret.videoList.size(); i++) {
                VideoCreateFinishInfo videoCreateFinishInfo = new VideoCreateFinishInfo();
                videoCreateFinishInfo.uk = ret.videoList.get(i).uk;
                videoCreateFinishInfo.videoId = ret.videoList.get(i).videoId;
                videoCreateFinishInfo.status = ret.videoList.get(i).status;
                // For status 2 and for statuses 5 or 6, the stored row is looked up, and
                // hadLocalStatusOne is set when it had status 1. Example: a video stored with
                // status 1 that now comes back with status 2 gets hadLocalStatusOne true and
                // isStatusFiveOrSix false.
                if (videoCreateFinishInfo.status == 2) {
                    videoCreateFinishInfo.isStatusFiveOrSix = false;
                    // The lookup uses the account signed in now, which can differ from
                    // currentBduss captured at construction.
                    VideoCreateFinishInfo info =
                            new DirectorDbWriter(AccountUtils.getInstance().getBduss()).findFinishInfo(videoCreateFinishInfo.videoId);
                    if (info != null && info.status == 1) {
                        videoCreateFinishInfo.hadLocalStatusOne = true;
                    }

                } else if (videoCreateFinishInfo.status == 5 || videoCreateFinishInfo.status == 6) {
                    videoCreateFinishInfo.isStatusFiveOrSix = true;
                    VideoCreateFinishInfo info =
                            new DirectorDbWriter(AccountUtils.getInstance().getBduss()).findFinishInfo(videoCreateFinishInfo.videoId);
                    if (info != null && info.status == 1) {
                        videoCreateFinishInfo.hadLocalStatusOne = true;
                    }
                }
                finishInfos.add(videoCreateFinishInfo);
            }

            ret.finishInfos = finishInfos;
        }

        // This write must stay after the loop; if it ran first, findFinishInfo would read the new
        // status instead of the old one. Passing true skips videos stored with status 2000 or
        // 3000.
        DirectorDbWriter dbWriter = new DirectorDbWriter(currentBduss);
        dbWriter.saveVideoDetails(ret.videoList, true);

        return ret;
    }
}
