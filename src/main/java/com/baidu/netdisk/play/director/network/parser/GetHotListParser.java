package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.director.network.model.GetHotListResponse;

/**
 * Parses a hot list page and stores its videos. A first page replaces the stored hot list, and
 * firstPageChanged tells whether it differs from the one stored before.
 */
public class GetHotListParser extends PlayResponseParser<GetHotListResponse> {

    private final boolean isRefresh;
    private final String currentBduss;

    public GetHotListParser(boolean isRefresh) {
        super(GetHotListResponse.class);
        this.isRefresh = isRefresh;
        this.currentBduss = AccountUtils.getInstance().getBduss();
    }

    @Override
    GetHotListResponse onParsed(GetHotListResponse result) {
        if (result.videoList != null) {
            result.firstPageChanged = new DirectorDbWriter(currentBduss).saveVideoList(result.videoList, isRefresh);
        }
        return result;
    }
}
