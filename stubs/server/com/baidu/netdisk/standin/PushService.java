/*
 * Stand-in for the app's cloud server: the push side. A device reports the push channel it got
 * from the push service (rest/2.0/dss/channel?report), proven by the id and token DeviceService
 * gave it. The app's activations (api/active) are answered as taken, with a type or without one
 * (the app's own activation on a device); nothing here depends on them.
 */
package com.baidu.netdisk.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushService {

    private final DeviceService devices;

    /** The channel id each device reported, by device id. */
    private final Map<String, String> channels = new ConcurrentHashMap<String, String>();

    PushService(StandInServer server, DeviceService devices) {
        this.devices = devices;
        server.route("/rest/2.0/dss/channel?report", this::report);
        server.route("/api/active", this::active);
    }

    /** The channel a device reported, or null. */
    public String channel(String deviceId) {
        return channels.get(deviceId);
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
        return "{\"error_code\":0,\"request_id\":" + System.nanoTime() + "}";
    }

    private Object active(Request request) {
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + "}";
    }
}
