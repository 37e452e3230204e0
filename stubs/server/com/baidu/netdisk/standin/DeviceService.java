/*
 * Stand-in for the app's cloud server: the device service (rest/2.0/dss/device). A register gives
 * a device (one id per device type and address) a new token; a bind ties a device, proven by its
 * id and token, to the signed-in user. Answers carry error_code, 0 on success, as the app's
 * BaseDeviceResponse reads.
 */
package com.baidu.netdisk.standin;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DeviceService {

    /** error_code answers. */
    static final int ERROR_NOT_LOGGED_IN = -6;
    static final int ERROR_BAD_PARAMS = 2;
    static final int ERROR_BAD_TOKEN = 3;

    /** Device ids by "type/address". */
    private final Map<String, String> ids = new ConcurrentHashMap<String, String>();

    /** The current token of each device id. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    /** The user (BDUSS) each bound device id belongs to. */
    private final Map<String, String> owners = new ConcurrentHashMap<String, String>();

    /** The description given at bind, by device id. */
    private final Map<String, String> descriptions = new ConcurrentHashMap<String, String>();

    DeviceService(StandInServer server) {
        server.route("/rest/2.0/dss/device?register", this::register);
        server.route("/rest/2.0/dss/device?bind", this::bind);
    }

    /** The device a user bound, or null. */
    public String boundDevice(String user) {
        for (Map.Entry<String, String> owner : owners.entrySet()) {
            if (owner.getValue().equals(user)) {
                return owner.getKey();
            }
        }
        return null;
    }

    /** The description a device was bound with, or null. */
    public String description(String deviceId) {
        return descriptions.get(deviceId);
    }

    /** Whether the token is the current one of the device. */
    public boolean isValid(String deviceId, String token) {
        return deviceId != null && token != null && token.equals(tokens.get(deviceId));
    }

    private Object register(Request request) {
        String type = request.param("type");
        String deviceType = request.param("device_type");
        String address = request.param("device_addr");
        String code = request.param("register_code");
        String key;
        if (("0".equals(type) || "4".equals(type)) && notEmpty(deviceType) && notEmpty(address)) {
            key = deviceType + "/" + address;
        } else if (("1".equals(type) || "2".equals(type) || "3".equals(type)) && notEmpty(code)) {
            key = "code/" + code + (notEmpty(address) ? "/" + address : "");
        } else {
            return error(ERROR_BAD_PARAMS, "missing device fields");
        }
        String id = ids.computeIfAbsent(key, name -> "dss" + Integer.toHexString(name.hashCode() & 0x7fffffff));
        // A new register gives a new token; the one given before no longer proves the device.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(id, token);
        return "{\"error_code\":0,\"request_id\":" + System.nanoTime()
                + ",\"device_id\":" + StandInServer.quote(id)
                + ",\"device_token\":" + StandInServer.quote(token)
                + (notEmpty(code) ? ",\"register_code\":" + StandInServer.quote(code) : "") + "}";
    }

    private Object bind(Request request) {
        String user = request.user();
        if (user == null) {
            return error(ERROR_NOT_LOGGED_IN, "not logged in");
        }
        String id = request.param("device_id");
        if (!isValid(id, request.param("device_token"))) {
            return error(ERROR_BAD_TOKEN, "unknown device or token");
        }
        owners.put(id, user);
        String desc = request.param("desc");
        if (desc != null) {
            descriptions.put(id, desc);
        }
        return "{\"error_code\":0,\"request_id\":" + System.nanoTime() + "}";
    }

    static String error(int code, String message) {
        return "{\"error_code\":" + code + ",\"error_msg\":" + StandInServer.quote(message)
                + ",\"request_id\":" + System.nanoTime() + "}";
    }

    static boolean notEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
