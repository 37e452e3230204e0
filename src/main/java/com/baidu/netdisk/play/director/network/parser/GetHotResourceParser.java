/*
 * Parses the hot resources reply and, when it carries a resource list, saves that list for the
 * account signed in when the parser was built.
 */
package com.baidu.netdisk.play.director.network.parser;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.play.director.network.model.GetHotResourceResponse;

/**
 * Parses the hot resources and replaces the stored ones with them.
 */
public class GetHotResourceParser extends PlayResponseParser<GetHotResourceResponse> {

    private final String currentBduss;

    public GetHotResourceParser() {
        super(GetHotResourceResponse.class);
        this.currentBduss = AccountUtils.getInstance().getBduss();
    }

    @Override
    GetHotResourceResponse onParsed(GetHotResourceResponse result) {
        // A reply without the list leaves the stored resources untouched.
        if (result.resourcesList != null) {
            new DirectorDbWriter(currentBduss).saveHotResources(result.resourcesList);
        }
        return result;
    }
}
