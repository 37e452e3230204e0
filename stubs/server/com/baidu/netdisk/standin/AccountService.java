/*
 * Stand-in for the app's cloud server: the account service's third-party info. Which third-party
 * account (platform type and passport name) stands behind a BDUSS is kept in memory; a BDUSS
 * without one is a plain passport account (type 0). first_login is 1 the first time a
 * third-party account is asked about, 0 after.
 */
package com.baidu.netdisk.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountService {

    /** A third-party account: its platform type, its passport name, and whether it was asked. */
    private static final class ThirdAccount {
        final int type;
        final String passName;
        boolean asked;

        ThirdAccount(int type, String passName) {
            this.type = type;
            this.passName = passName;
        }
    }

    private final Map<String, ThirdAccount> thirdAccounts = new ConcurrentHashMap<String, ThirdAccount>();

    AccountService(StandInServer server) {
        server.route("/api/account/thirdinfo", this::thirdInfo);
    }

    /** Records that the user (BDUSS) signed in through a third party (type > 0). */
    public void linkThirdParty(String user, int type, String passName) {
        thirdAccounts.put(user, new ThirdAccount(type, passName));
    }

    private Object thirdInfo(Request request) {
        String user = request.user();
        if (user == null) {
            return "{\"errno\":-6,\"error_msg\":\"not logged in\"}";
        }
        ThirdAccount account = thirdAccounts.get(user);
        if (account == null) {
            return "{\"errno\":0,\"type\":0}";
        }
        int firstLogin;
        synchronized (account) {
            firstLogin = account.asked ? 0 : 1;
            account.asked = true;
        }
        return "{\"errno\":0,\"type\":" + account.type + ",\"pass_name\":" + StandInServer.quote(account.passName)
                + ",\"first_login\":" + firstLogin + "}";
    }
}
