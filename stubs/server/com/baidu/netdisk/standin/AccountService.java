/*
 * Stand-in for the app's cloud server: the account service's third-party info. No third-party
 * sign-in reaches this server, so every signed-in BDUSS is a plain passport account (type 0).
 */
package com.baidu.netdisk.standin;

public final class AccountService {

    AccountService(StandInServer server) {
        server.route("/api/account/thirdinfo", this::thirdInfo);
    }

    private Object thirdInfo(Request request) {
        if (request.user() == null) {
            return "{\"errno\":-6,\"error_msg\":\"not logged in\"}";
        }
        return "{\"errno\":0,\"type\":0}";
    }
}
