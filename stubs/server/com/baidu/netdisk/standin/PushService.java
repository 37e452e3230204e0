/*
 * Stand-in for the app's cloud server: the push side. A device reports the push channel it got
 * from the push service (rest/2.0/dss/channel?report), proven by the id and token DeviceService
 * gave it; the app's activations (api/active) are counted by type, with the channel they name.
 */
package com.baidu.netdisk.standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushService {

    private final DeviceService devices;

    /** The channel id each device reported, by device id. */
    private final Map<String, String> channels = new ConcurrentHashMap<String, String>();

    /** The push user each device reported with its channel, by device id. */
    private final Map<String, String> pushUsers = new ConcurrentHashMap<String, String>();

    /** Activations as "user type channel" lines, user "-" without an account. */
    private final List<String> activations = new CopyOnWriteArrayList<String>();

    PushService(StandInServer server, DeviceService devices) {
        this.devices = devices;
        server.route("/rest/2.0/dss/channel?report", this::report);
        server.route("/api/active", this::active);
    }

    /** The channel a device reported, or null. */
    public String channel(String deviceId) {
        return channels.get(deviceId);
    }

    /** The push user a device reported, or null. */
    public String pushUser(String deviceId) {
        return pushUsers.get(deviceId);
    }

    /** How many activations of a type were sent, by anyone. */
    public int activations(String type) {
        int count = 0;
        for (String activation : activations) {
            if (activation.split(" ")[1].equals(type)) {
                count++;
            }
        }
        return count;
    }

    private Object report(Request request) {
        if (request.user() == null) {
            return DeviceService.error(DeviceService.ERROR_NOT_LOGGED_IN, "not logged in");
        }
        String id = request.param("device_id");
        if (!devices.isValid(id, request.param("device_token"))) {
            return DeviceService.error(DeviceService.ERROR_BAD_TOKEN, "unknown device or token");
        }
        String channel = request.param("channel_id");
        String pushUser = request.param("bind_uid");
        if (!DeviceService.notEmpty(channel) || !DeviceService.notEmpty(pushUser)) {
            return DeviceService.error(DeviceService.ERROR_BAD_PARAMS, "missing channel");
        }
        channels.put(id, channel);
        pushUsers.put(id, pushUser);
        return "{\"error_code\":0,\"request_id\":" + System.nanoTime() + "}";
    }

    private Object active(Request request) {
        String type = request.param("type");
        if (!DeviceService.notEmpty(type)) {
            return "{\"errno\":2,\"error_msg\":\"missing type\"}";
        }
        String user = request.user();
        String channel = request.param("channel_id");
        activations.add((user == null ? "-" : user) + " " + type + " " + (channel == null ? "-" : channel));
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + "}";
    }
}
