/*
 * Wraps the director video service and the pan API configuration endpoints in one blocking call
 * per operation, and returns each parsed result. Each method appends an endpoint path to a base
 * URL from UrlBuilder and fills a fresh list of name/value pairs, mostly starting with appid taken
 * from AppInfo.buildExtra. It turns the list into a request with an inherited builder and runs it
 * on a new NetworkTask with a parser for that endpoint. No state is kept between calls, so the
 * methods can be called in any order. Checked network, TLS and JSON failures reach the caller,
 * except in updateVideoSdk and fetchText, which log them and return an empty string.
 */
package com.baidu.netdisk.play.director.network.api;

import android.os.Handler;
import android.text.TextUtils;

import com.baidu.netdisk.base.network.UrlBuilder;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.encode.Encoder;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.NetworkTask;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.play.base.network.request.PlayRequest;
import com.baidu.netdisk.play.director.model.DirectorExpandUserInfoBean;
import com.baidu.netdisk.play.director.network.parser.CfgInvokeLocalMusicLimitParser;
import com.baidu.netdisk.play.director.network.parser.CfgInvokeMusicParser;
import com.baidu.netdisk.play.director.network.parser.CfgInvokeTagParser;
import com.baidu.netdisk.play.director.network.parser.CfgInvokeThemeParser;
import com.baidu.netdisk.play.director.network.parser.CfgInvokeVersionParser;
import com.baidu.netdisk.play.director.network.parser.CfgInvokeWeiboShareContentParser;
import com.baidu.netdisk.play.director.network.parser.CreateVideoParser;
import com.baidu.netdisk.play.director.network.parser.GetAppApkParser;
import com.baidu.netdisk.play.director.network.parser.GetHotListParser;
import com.baidu.netdisk.play.director.network.parser.GetHotResourceParser;
import com.baidu.netdisk.play.director.network.parser.GetVideoListParser;
import com.baidu.netdisk.play.director.network.parser.HotListParser;
import com.baidu.netdisk.play.director.network.parser.PlayCheckErrorParser;
import com.baidu.netdisk.play.director.network.parser.SelfInfoParser;
import com.baidu.netdisk.play.director.network.parser.SetAvatarParser;
import com.baidu.netdisk.play.director.network.parser.SetVideoCoverParser;
import com.baidu.netdisk.play.director.network.parser.VideoDlinkParser;
import com.baidu.netdisk.play.director.network.parser.VideoDownloadUrlParser;
import com.baidu.netdisk.play.director.network.parser.VideoInfoParser;
import com.baidu.netdisk.play.director.network.parser.VideoPublishParser;
import com.baidu.netdisk.play.director.network.model.CfgInvokeLocalMusicLimitResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeMusicResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeTagResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeThemeResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeVersionResponse;
import com.baidu.netdisk.play.director.network.model.CfgInvokeWeiboShareResponse;
import com.baidu.netdisk.play.director.network.model.CreateVideoResponse;
import com.baidu.netdisk.play.director.network.model.GetHotListResponse;
import com.baidu.netdisk.play.director.network.model.GetHotResourceResponse;
import com.baidu.netdisk.play.director.network.model.GetVideoDlinkResponse;
import com.baidu.netdisk.play.director.network.model.GetVideoInfoResponse;
import com.baidu.netdisk.play.director.network.model.GetVideoListResponse;
import com.baidu.netdisk.play.director.network.model.SetCoverResponse;
import com.baidu.netdisk.play.director.network.model.VideoPublishResponse;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields of its own, so an instance holds only what PlayRequest keeps; every method
 * builds its request from scratch.
 */
public class DirectorApi extends PlayRequest {
    /**
     * The base URL is handed to PlayRequest; none of the methods below read it directly, since
     * each composes its URL from UrlBuilder.
     */
    public DirectorApi(String baseUrl) {
        super(baseUrl);
    }

    /**
     * 从服务器请求视频ID和请求状态.
     */
    public CreateVideoResponse createVideo(long[] imgs,
                                           long[] musicFids, long themeId, long musicId,
                                           String nickname)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "create";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        // Arrays.toString renders {3, 7} as "[3, 7]", with a comma and a space; a null array
        // becomes the text "null", because imgs is not checked the way musicFids is.
        params.add(new BasicNameValuePair("img_ids", Arrays.toString(imgs)));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));
        params.add(new BasicNameValuePair("music_id", String.valueOf(musicId)));
        params.add(new BasicNameValuePair("nick_name", nickname));
        // music_fsids is left out entirely when musicFids is null or empty, rather than being sent
        // as "[]" or "null".
        if (musicFids != null && musicFids.length > 0) {
            params.add(new BasicNameValuePair("music_fsids", Arrays.toString(musicFids)));
        }
        // The parser turns the server reply into the response object; execute returns it directly,
        // so the calling thread waits for the round trip.
        return new NetworkTask<CreateVideoResponse>().execute(
                buildPostForm(url, params), new CreateVideoParser());
    }

    /**
     * Posts to the same "create" endpoint as createVideo with the same base fields, plus video_id
     * and type to tie the request to an existing video.
     */
    public CreateVideoResponse recreateVideo(long[] imgs,
                                                  long[] musicFids, long themeId, long musicId,
                                                  String nickname, long videoId, boolean isNewVideo)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "create";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("img_ids", Arrays.toString(imgs)));
        params.add(new BasicNameValuePair("theme_id", String.valueOf(themeId)));
        params.add(new BasicNameValuePair("music_id", String.valueOf(musicId)));
        params.add(new BasicNameValuePair("nick_name", nickname));
        params.add(new BasicNameValuePair("video_id", String.valueOf(videoId)));
        // type is "1" when isNewVideo is true and "2" otherwise, so exactly one of the two values
        // is always sent.
        params.add(new BasicNameValuePair("type", isNewVideo ? "1" : "2"));
        if (musicFids != null && musicFids.length > 0) {
            params.add(new BasicNameValuePair("music_fsids", Arrays.toString(musicFids)));
        }
        return new NetworkTask<CreateVideoResponse>().execute(
                buildPostForm(url, params), new CreateVideoParser());
    }

    /**
     * Unlike the form-posting methods, this one sends the image bytes through buildPost under the
     * field name cover_img, next to the dimension, size and suffix fields.
     */
    public SetCoverResponse setCover(long videoId, int width, int height, long size, String suffix, byte[] bitmap)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "setCover";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("video_id", String.valueOf(videoId)));
        params.add(new BasicNameValuePair("cover_w", String.valueOf(width)));
        params.add(new BasicNameValuePair("cover_h", String.valueOf(height)));
        params.add(new BasicNameValuePair("file_size", String.valueOf(size)));
        params.add(new BasicNameValuePair("suffix", suffix));
        // The text fields go through encodeParams before buildPost, while the bitmap bytes are
        // passed as they are.
        HttpUriRequest request = buildPost(url, encodeParams(params), "cover_img", bitmap);
        NetworkTask<SetCoverResponse> setCoverNetworkTask
                = new NetworkTask<SetCoverResponse>();
        return setCoverNetworkTask.execute(request, new SetVideoCoverParser());
    }

    /**
     * 检查配置版本
     */
    public CfgInvokeVersionResponse checkVersionConfig(final ArrayList<BasicNameValuePair> list)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        // The request kind rides in the query string ("type=cfgcheck"), while the body carries one
        // cfg field.
        final String url = UrlBuilder.getPanApiUrl() + "cfginvoke?type=cfgcheck";
        JSONObject jsonObject = new JSONObject();
        // Each pair becomes a JSON member whose value stays a string, e.g. [("a","3"),("b","5")]
        // gives {"a":"3","b":"5"}; with org.json, a repeated name keeps the last value, and a null
        // value removes the member.
        for (int i = 0; i < list.size(); i++) {
            jsonObject.put(list.get(i).getName(), list.get(i).getValue());
        }
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cfg", jsonObject.toString()));
        return new NetworkTask<CfgInvokeVersionResponse>().execute(
                buildPostForm(url, params), new CfgInvokeVersionParser());
    }

    public CfgInvokeThemeResponse fetchThemeConfig(int themeId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getPanApiUrl() + "cfginvoke?type=cfgtext";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // With themeId 12 the cfg body is {"director_theme":12}; the id is written as a bare JSON
        // number.
        params.add(new BasicNameValuePair("cfg", String.format("{\"director_theme\":%d}", themeId)));
        return new NetworkTask<CfgInvokeThemeResponse>().execute(
                buildPostForm(url, params), new CfgInvokeThemeParser());
    }

    public CfgInvokeMusicResponse fetchMusicConfig(int musicId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        // Shares the cfgtext endpoint with the theme, tag, weibo-share and local-music fetches;
        // only the key inside cfg tells the server which setting is wanted.
        final String url = UrlBuilder.getPanApiUrl() + "cfginvoke?type=cfgtext";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("cfg", String.format("{\"director_music\":%d}", musicId)));
        return new NetworkTask<CfgInvokeMusicResponse>().execute(
                buildPostForm(url, params), new CfgInvokeMusicParser());
    }

    public CfgInvokeTagResponse fetchTagConfig(int tagId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getPanApiUrl() + "cfginvoke?type=cfgtext";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // With tagId 4 the cfg body becomes {"director_tags":4}.
        params.add(new BasicNameValuePair("cfg", String.format("{\"director_tags\":%d}", tagId)));
        return new NetworkTask<CfgInvokeTagResponse>()
                .execute(buildPostForm(url, params), new CfgInvokeTagParser());
    }

    /**
     * 获取最热视频列表
     */
    public GetHotListResponse getHotList(int videoType, String video, int start,
                                         int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "hotlist";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("type", String.valueOf(videoType)));
        // tag is sent only when video is non-null and non-empty, so a null or "" video asks for
        // the list without a tag filter.
        if (!TextUtils.isEmpty(video)) {
            params.add(new BasicNameValuePair("tag", video));
        }
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        // isRefresh is true only for start 0, which tells the parser that this reply is the first
        // page and not a continuation such as start 20.
        boolean isRefresh = start == 0;
        return new NetworkTask<GetHotListResponse>().execute(
                buildPostForm(url, params), new GetHotListParser(isRefresh));
    }

    public GetHotListResponse getHotListByTag(String video, int start,
                                              int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "hotlist";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        // The list type is fixed at 2 here, unlike getHotList, where the caller chooses it.
        params.add(new BasicNameValuePair("type", String.valueOf(2)));
        if (!TextUtils.isEmpty(video)) {
            params.add(new BasicNameValuePair("tag", video));
        }
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        // HotListParser also receives the tag text, so the parser knows which tag the page belongs
        // to; start 0 again marks a refresh.
        boolean isRefresh = start == 0;
        return new NetworkTask<GetHotListResponse>().execute(
                buildPostForm(url, params), new HotListParser(isRefresh, video));
    }

    /**
     * 获取视频列表，codeUk 不小于 0 时查询该用户的视频
     */
    public GetVideoListResponse getVideoList(long codeUk, int start, int limit,
                                             int thumbnailQuality)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "list";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));

        // A negative codeUk such as -1 omits query_uk, so the server gets no user filter; 0 and
        // above are sent as they are.
        if (codeUk >= 0) {
            params.add(new BasicNameValuePair("query_uk", String
                    .valueOf(codeUk)));
        }
        // A negative thumbnailQuality leaves out the type field altogether.
        if (thumbnailQuality >= 0) {
            params.add(new BasicNameValuePair("type", String.valueOf(thumbnailQuality)));
        }
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        boolean isRefresh = start == 0;

        // The parser gets codeUk and thumbnailQuality even when either was left out of the
        // request, so it sees the caller's values, negative ones included.
        return new NetworkTask<GetVideoListResponse>().execute(
                buildPostForm(url, params), new GetVideoListParser(isRefresh, codeUk, thumbnailQuality));

    }

    /**
     * 获取自己制作的视频列表
     */
    public GetVideoListResponse getVideoListByType(long codeUk, int start, int limit,
                                                   int thumbnailQuality)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        // This variant never sends query_uk, yet codeUk is still handed to the parser below along
        // with the paging values.
        final String url = UrlBuilder.getDirectorUrl() + "list";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        if (thumbnailQuality >= 0) {
            params.add(new BasicNameValuePair("type", String.valueOf(thumbnailQuality)));
        }
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        boolean isRefresh = start == 0;

        return new NetworkTask<GetVideoListResponse>().execute(
                buildPostForm(url, params), new GetVideoListParser(isRefresh, codeUk, thumbnailQuality));

    }

    public GetVideoInfoResponse getVideoInfo(long[] video_id, boolean isFinish)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "info";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));

        Gson gson = new Gson();
        // Gson writes a long[] as compact JSON, e.g. {5, 9} becomes "[5,9]" without the space that
        // Arrays.toString adds in createVideo.
        String video_ids = gson.toJson(video_id);

        params.add(new BasicNameValuePair("video_ids", video_ids));

        return new NetworkTask<GetVideoInfoResponse>()
                .execute(buildPostForm(url, params), new VideoInfoParser(isFinish));

    }

    public GetHotResourceResponse getHotResource(int start, int limit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getPanApiUrl() + "resource/hotlist";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        // type is a fixed "9" for this endpoint; only start and limit vary per call.
        params.add(new BasicNameValuePair("type", "9"));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        return new NetworkTask<GetHotResourceResponse>().execute(
                buildPostForm(url, params), new GetHotResourceParser());
    }

    /**
     * 在请求地址上附加签名与时间戳
     */
    protected HttpUriRequest buildSignedRequest(String urlString, List<NameValuePair> pairs) {
        String params;
        // The copy, not the caller's list, is what encodeParams receives; the unmodified pairs are
        // what end up in the request body.
        List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
        paramsList.addAll(pairs);
        // URLEncodedUtils joins the encoded pairs in list order as a UTF-8 query string such as
        // "a=1&b=x%20y", so the signature depends on both order and encoding.
        params = URLEncodedUtils.format(encodeParams(paramsList), "UTF-8");
        // Milliseconds since the epoch; this same string goes into both the signed text and the
        // timestamp query value, so both must come from this single reading.
        String time = String.valueOf(System.currentTimeMillis());
        // The signed text is params, AppInfo.fallback and time joined with underscores, e.g.
        // "a=1_" + fallback + "_1700".
        String str = Encoder.encode(params + "_" + AppInfo.fallback + "_" + time);
        // A URL that already holds a "?" gets "&sign=…", otherwise "?sign=…"; the trailing null
        // arguments mean no file part is attached.
        return buildPost(urlString + (urlString.contains("?") ? "&" : "?") + "sign=" + str + "&timestamp=" + time, pairs, null, null);
    }

    public GetVideoDlinkResponse getVideoDlink(long id, long mfid, long uk)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getPanApiUrl() + "sharedownload";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        // The id is wrapped as a one-element JSON array of a quoted string, e.g. id 42 gives
        // ["42"].
        params.add(new BasicNameValuePair("fid_list", "[\"" + id + "\"]"));
        params.add(new BasicNameValuePair("primaryid", String.valueOf(mfid)));
        params.add(new BasicNameValuePair("uk", String.valueOf(uk)));
        params.add(new BasicNameValuePair("product", "director"));
        HttpUriRequest request;
        // This is the only method here whose request goes through buildSignedRequest instead of
        // buildPostForm.
        request = buildSignedRequest(url, params);
        NetworkTask<GetVideoDlinkResponse> getFileDlink = new NetworkTask<GetVideoDlinkResponse>();
        return getFileDlink.execute(request, new VideoDlinkParser());
    }

    /**
     * 接口：统计视频播放次数
     */
    public void countVideoPlay(long videoId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "count";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("video_id", String.valueOf(videoId)));
        // String.valueOf("1") yields "1", so type is always "1" for this call.
        params.add(new BasicNameValuePair("type", String.valueOf("1")));
        // Nothing is returned; PlayCheckErrorParser only examines the reply, and any thrown
        // exception reaches the caller, which is how failure is reported.
        new NetworkTask<>().execute(buildPostForm(url, params), new PlayCheckErrorParser());
    }

    /**
     * 赞视频
     */
    public void addLike(long videoId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "like/add";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("video_id", String.valueOf(videoId)));
        // Like removeLike, this sends only appid and video_id; success is the absence of an
        // exception.
        new NetworkTask<>().execute(buildPostForm(url, params), new PlayCheckErrorParser());
    }

    /**
     * 取消赞视频
     */
    public void removeLike(long videoId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "like/del";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("video_id", String.valueOf(videoId)));

        // Posts to like/del with the same fields as addLike; only the endpoint path tells the two
        // apart.
        new NetworkTask<>().execute(buildPostForm(url, params), new PlayCheckErrorParser());
    }

    /**
     * 举报视频
     */
    public void accuseVideo(long videoId, int accuseId)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "accuse";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("video_id", String.valueOf(videoId)));
        // accuseId is sent as given in the type field; no range check is made here.
        params.add(new BasicNameValuePair("type", String.valueOf(accuseId)));
        new NetworkTask<>().execute(buildPostForm(url, params), new PlayCheckErrorParser());
    }

    public void deleteVideo(long id)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "delete";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("video_id", String.valueOf(id)));
        // Only appid and video_id are sent; the reply is checked for errors and then discarded.
        new NetworkTask<>().execute(buildPostForm(url, params), new PlayCheckErrorParser());
    }

    /**
     * 获取自己的昵称
     */
    public DirectorExpandUserInfoBean queryNickname()
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "nickname/query";
        // The list stays empty, so unlike the other director calls no appid is added to this
        // request.
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        NetworkTask<DirectorExpandUserInfoBean> task = new NetworkTask<DirectorExpandUserInfoBean>();
        return task.execute(buildPostForm(url, params), new SelfInfoParser());
    }

    /**
     * 更新自己的昵称
     */
    public void updateSelfInfo(String nickname, String originalNickname)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "nickname/update";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        // Each name is sent only when non-empty; if both are empty or null, the request carries
        // appid alone.
        if (!TextUtils.isEmpty(nickname)) {
            params.add(new BasicNameValuePair("nickname", nickname));
        }
        if (!TextUtils.isEmpty(originalNickname)) {
            params.add(new BasicNameValuePair("dname", originalNickname));
        }
        // The reply goes through SetAvatarParser and the parsed value is dropped, so only
        // exceptions report failure.
        new NetworkTask<>().execute(buildPostForm(url, params), new SetAvatarParser());
    }

    /**
     * 发布视频
     */
    public VideoPublishResponse publishVideo(long videoId, String desc, String video)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "publish";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("video_id", String.valueOf(videoId)));
        // desc is always added, even when null or empty, while tags are sent only when video has
        // text.
        params.add(new BasicNameValuePair("desc", desc));
        if (!TextUtils.isEmpty(video)) {
            params.add(new BasicNameValuePair("tags", video));
        }
        return new NetworkTask<VideoPublishResponse>().execute(
                buildPostForm(url, params), new VideoPublishParser());
    }

    /**
     * 接口：对视频进行评分
     */
    public VideoPublishResponse scoreVideo(long videoId, int score)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getDirectorUrl() + "score";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("appid", AppInfo.buildExtra));
        params.add(new BasicNameValuePair("video_id", String.valueOf(videoId)));
        params.add(new BasicNameValuePair("score", String.valueOf(score)));

        // Scoring reuses the publish parser and response type, so callers read the outcome from a
        // VideoPublishResponse.
        return new NetworkTask<VideoPublishResponse>().execute(
                buildPostForm(url, params), new VideoPublishParser());
    }


    /**
     * 判定SDK是否最新版本，失败时返回空字符串
     */
    public String updateVideoSdk(String cputype, String cpuinfo, String sdkver,
                                 String imei) {
        final String url = UrlBuilder.getPanApiUrl() + "videosdk/update";
        // The initial capacity of 3 only sizes the list; it grows if needed.
        final List<NameValuePair> params = new ArrayList<NameValuePair>(3);
        if (!TextUtils.isEmpty(cputype)) {
            params.add(new BasicNameValuePair("cputype", cputype));
        }
        if (!TextUtils.isEmpty(cpuinfo)) {
            params.add(new BasicNameValuePair("cpuinfo", cpuinfo));
        }
        // sdkver is always sent, while cputype and cpuinfo are sent only when they have text.
        params.add(new BasicNameValuePair("sdkver", sdkver));
        String result = "";
        try {
            NetworkTask<String> task = new NetworkTask<String>();
            result = task.execute(buildPostForm(url, params), new VideoDownloadUrlParser());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // NetworkTask passes the key store, TLS, I/O, JSON and remote errors on unchecked.
            Logger.d("DirectorApi", e.getMessage(), e);
        }
        // An empty string means either a checked failure, which was logged, or whatever
        // VideoDownloadUrlParser returned.
        return result;
    }

    /**
     * Issues a plain GET to the given URL and hands the reply to GetAppApkParser together with
     * savePath, the handler and a true flag; returns "" on a checked failure.
     */
    public String fetchText(String url, String savePath, Handler mHandler) {
        String result = "";
        try {
            // A GET is built directly here instead of through the inherited form builders, so no
            // appid or other fields are added to the URL.
            HttpUriRequest request = new HttpGet(url);
            NetworkTask<String> task = new NetworkTask<String>();
            result = task.execute(request, new GetAppApkParser(savePath, mHandler, true));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            // NetworkTask passes the key store, TLS, I/O, JSON and remote errors on unchecked.
            Logger.d("DirectorApi", e.getMessage(), e);
        }
        // The empty default stays in place when a checked exception was caught and logged above.
        return result;
    }

    public CfgInvokeWeiboShareResponse getWeiboShareContent(int weiboShare)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getPanApiUrl() + "cfginvoke?type=cfgtext";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // With weiboShare 1 the cfg body becomes {"director_weiboshare":1}, posted to the same
        // cfgtext endpoint as the other configuration fetches.
        params.add(new BasicNameValuePair("cfg", String.format("{\"director_weiboshare\":%d}", weiboShare)));
        return new NetworkTask<CfgInvokeWeiboShareResponse>()
                .execute(
                        buildPostForm(url, params), new CfgInvokeWeiboShareContentParser());
    }

    public CfgInvokeLocalMusicLimitResponse fetchLocalMusicLimitConfig(int localMusicLimit)
            throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException,
            KeyStoreException, IOException, JSONException, RemoteException {
        final String url = UrlBuilder.getPanApiUrl() + "cfginvoke?type=cfgtext";
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        // With localMusicLimit 3 the cfg body becomes {"director_localmusic_limit":3}; the reply
        // is read by its own parser into a CfgInvokeLocalMusicLimitResponse.
        params.add(new BasicNameValuePair("cfg", String.format("{\"director_localmusic_limit\":%d}", localMusicLimit)));
        return new NetworkTask<CfgInvokeLocalMusicLimitResponse>().execute(
                buildPostForm(url, params), new CfgInvokeLocalMusicLimitParser());
    }
}
