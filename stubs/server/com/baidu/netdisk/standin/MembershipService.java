/*
 * Stand-in for the app's cloud server: the membership (VIP) service. A user's products and their
 * end times live in memory; a query answers which of them the user holds at the server's time.
 */
package com.baidu.netdisk.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class MembershipService {

    /** Product end times in seconds, by user (BDUSS) and product id. */
    private final Map<String, Map<String, long[]>> products = new ConcurrentHashMap<String, Map<String, long[]>>();

    MembershipService(StandInServer server) {
        server.route("/rest/2.0/membership/user?query", this::query);
    }

    /** Gives the user a product from start to end (seconds). */
    public void grant(String user, String productId, long start, long end) {
        Map<String, long[]> held = products.get(user);
        if (held == null) {
            held = new ConcurrentHashMap<String, long[]>();
            products.put(user, held);
        }
        held.put(productId, new long[] {start, end});
    }

    private Object query(Request request) {
        String user = request.user();
        if (user == null) {
            return "{\"errno\":-6,\"error_msg\":\"not logged in\"}";
        }
        StringBuilder list = new StringBuilder();
        Map<String, long[]> held = products.get(user);
        if (held != null) {
            for (Map.Entry<String, long[]> product : held.entrySet()) {
                if (list.length() > 0) {
                    list.append(',');
                }
                list.append("{\"product_id\":").append(StandInServer.quote(product.getKey()))
                        .append(",\"start_time\":").append(product.getValue()[0])
                        .append(",\"end_time\":").append(product.getValue()[1]).append('}');
            }
        }
        return "{\"errno\":0,\"currenttime\":" + System.currentTimeMillis() / 1000
                + ",\"product_infos\":[" + list + "]}";
    }
}
