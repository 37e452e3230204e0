/*
 * Stand-in for the app's cloud server: the VIP orders (membership product and order requests)
 * and the VIP page the app shows in its web view, which lists the products with a buy button each.
 * Products are what a test adds. A purchase creates an unpaid order and answers the pay SDK's
 * parameters for it; no payment can happen here, so every order stays unpaid.
 */
package com.baidu.netdisk.standin;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class OrderService {

    /** Errno of a purchase of a product the server doesn't sell. */
    private static final int ERRNO_NO_PRODUCT = 2;

    /** Errno of a query of an order that isn't the user's or doesn't exist. */
    private static final int ERRNO_NO_ORDER = 3;

    private static final class Product {
        final String id;
        final String name;
        /** In fen. */
        final int price;
        final int days;

        Product(String id, String name, int price, int days) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.days = days;
        }
    }

    private static final class Order {
        final String orderNo;
        final String user;
        final Product product;
        final int count;
        final long createTime;

        Order(String orderNo, String user, Product product, int count, long createTime) {
            this.orderNo = orderNo;
            this.user = user;
            this.product = product;
            this.count = count;
            this.createTime = createTime;
        }
    }

    private final StandInServer server;
    private final Map<String, Product> products = new ConcurrentHashMap<String, Product>();
    private final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
    private final AtomicLong nextOrder = new AtomicLong(1);

    OrderService(StandInServer server) {
        this.server = server;
        server.route("/rest/2.0/membership/product?list", this::list);
        server.route("/rest/2.0/membership/product?purchase", this::purchase);
        server.route("/rest/2.0/membership/order?query", this::query);
        server.route("/wap/vip/dyuser", this::page);
    }

    /** Puts a product on sale: price in fen for each unit, each unit lasting the given days. */
    public void addProduct(String productId, String name, int price, int days) {
        products.put(productId, new Product(productId, name, price, days));
    }

    /** The number of the user's latest order, null when the user ordered nothing. */
    public String lastOrderNo(String user) {
        Order last = null;
        for (Order order : orders.values()) {
            if (order.user.equals(user) && (last == null || order.orderNo.compareTo(last.orderNo) > 0)) {
                last = order;
            }
        }
        return last == null ? null : last.orderNo;
    }

    private Object list(Request request) {
        StringBuilder list = new StringBuilder();
        for (Product product : products.values()) {
            if (list.length() > 0) {
                list.append(',');
            }
            list.append("{\"product_id\":").append(StandInServer.quote(product.id))
                    .append(",\"product_name\":").append(StandInServer.quote(product.name))
                    .append(",\"price\":").append(product.price)
                    .append(",\"days\":").append(product.days).append('}');
        }
        return "{\"errno\":0,\"product_list\":[" + list + "]}";
    }

    /**
     * The VIP page of the signed-in user (BDUSS cookie): one row per product, whose button calls
     * the app's page interface (window.netdisk) with the product's purchase parameters, as they
     * go after the purchase URL, and its months.
     */
    private Object page(Request request) throws Exception {
        StringBuilder html = new StringBuilder("<html><head><title>VIP</title></head><body>");
        if (request.user() == null) {
            html.append("<p>Please sign in.</p>");
        } else {
            for (Product product : products.values()) {
                String buy = "window.netdisk.onWebViewButtonBuyVipClick('&product_id="
                        + URLEncoder.encode(product.id, "UTF-8") + "&num=1', "
                        + Math.max(1, product.days / 30) + ")";
                html.append("<div class=\"product\"><span>").append(escape(product.name)).append("</span> <span>")
                        .append(String.format(Locale.US, "%d.%02d", product.price / 100, product.price % 100))
                        .append("</span> <button onclick=\"").append(escape(buy)).append("\">Buy</button></div>");
            }
        }
        html.append("</body></html>");
        return new StandInServer.Reply(200, "text/html; charset=utf-8", html.toString().getBytes("UTF-8"));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Creates an unpaid order for "product_id" times "num" (1 when absent) and answers it as the
     * pay SDK's parameters under "purchase".
     */
    private Object purchase(Request request) throws Exception {
        String user = request.user();
        if (user == null) {
            return "{\"errno\":-6,\"error_msg\":\"not logged in\"}";
        }
        String productId = request.param("product_id");
        Product product = productId == null ? null : products.get(productId);
        if (product == null) {
            return "{\"errno\":" + ERRNO_NO_PRODUCT + ",\"error_msg\":\"no such product\"}";
        }
        int count = (int) Math.max(1, request.longParam("num", 1));
        long created = now();
        String orderNo = String.format(Locale.US, "%d%08d", created, nextOrder.getAndIncrement());
        orders.put(orderNo, new Order(orderNo, user, product, count, created));

        int amount = product.price * count;
        String createTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(created * 1000));
        String notifyUrl = "http://" + server.domain() + "/rest/2.0/membership/order?method=notify";
        String signed = "customerId=standin&orderId=" + orderNo + "&orderCreateTime=" + createTime
                + "&payAmount=" + amount + "&itemInfo=" + product.id;
        return "{\"errno\":0,\"purchase\":{"
                + "\"customerId\":\"standin\",\"service\":\"1\""
                + ",\"orderId\":" + StandInServer.quote(orderNo)
                + ",\"orderCreateTime\":" + createTime
                + ",\"deviceType\":1"
                + ",\"payAmount\":" + amount
                + ",\"originalAmount\":" + amount
                + ",\"notifyUrl\":" + StandInServer.quote(notifyUrl)
                + ",\"title\":" + StandInServer.quote(product.name)
                + ",\"mobile\":\"\""
                + ",\"itemInfo\":" + StandInServer.quote(product.id)
                + ",\"sdk\":1"
                + ",\"extData\":\"\""
                + ",\"signType\":\"1\""
                + ",\"sign\":" + StandInServer.quote(md5(signed))
                + "}}";
    }

    /** The order "order_no" of the user, unpaid (pay_status 0). */
    private Object query(Request request) {
        String user = request.user();
        if (user == null) {
            return "{\"errno\":-6,\"error_msg\":\"not logged in\"}";
        }
        String orderNo = request.param("order_no");
        Order order = orderNo == null ? null : orders.get(orderNo);
        if (order == null || !order.user.equals(user)) {
            return "{\"errno\":" + ERRNO_NO_ORDER + ",\"error_msg\":\"no such order\"}";
        }
        return "{\"errno\":0"
                + ",\"product_id\":" + StandInServer.quote(order.product.id)
                + ",\"business_no\":" + StandInServer.quote("standin" + order.orderNo)
                + ",\"order_no\":" + StandInServer.quote(order.orderNo)
                + ",\"actual_pay\":0"
                + ",\"pay_status\":0"
                + ",\"create_time\":" + StandInServer.quote(String.valueOf(order.createTime))
                + ",\"pay_time\":\"\""
                + ",\"product_name\":" + StandInServer.quote(order.product.name)
                + ",\"product_decription\":" + StandInServer.quote(order.product.name)
                + ",\"price\":" + order.product.price
                + ",\"discount\":0"
                + ",\"discount_price\":" + order.product.price
                + ",\"order_description\":" + StandInServer.quote(order.count + " x " + order.product.name)
                + "}";
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
