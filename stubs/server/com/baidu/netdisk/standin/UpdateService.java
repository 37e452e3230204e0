/*
 * Stand-in for the app's cloud server: the version check (api/version/check) and the apk it points
 * to. The server holds one current version record, set by a test; a check answers that record
 * when it is newer than the version the app sent ("version", then "version_code"), and no version
 * otherwise. The apk is a small file made for the record. It also takes the statistics uploads
 * (statistics, on the update host): each upload's "userfile" part is kept as received.
 */
package com.baidu.netdisk.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UpdateService {

    private static final String APK_PATH = "/standin/update/netdiskplay.apk";

    private static final class Record {
        final String version;
        final int versionCode;
        final String title;
        final String detail;
        final boolean forceUpdate;
        final byte[] apk;

        Record(String version, int versionCode, String title, String detail, boolean forceUpdate) throws Exception {
            this.version = version;
            this.versionCode = versionCode;
            this.title = title;
            this.detail = detail;
            this.forceUpdate = forceUpdate;
            this.apk = ("stand-in apk " + version + " (" + versionCode + ")").getBytes("UTF-8");
        }
    }

    private final StandInServer server;
    private volatile Record current;
    private final List<byte[]> statistics = new CopyOnWriteArrayList<byte[]>();

    UpdateService(StandInServer server) {
        this.server = server;
        server.route("/api/version/check", this::check);
        server.route(APK_PATH, this::apk);
        server.route("/statistics", this::statistics);
    }

    /** Makes this the newest version of the app. */
    public void setCurrent(String version, int versionCode, String title, String detail, boolean forceUpdate) {
        try {
            current = new Record(version, versionCode, title, detail, forceUpdate);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes the apk URL serves, null while no version is set. */
    public byte[] apkBytes() {
        Record record = current;
        return record == null ? null : record.apk;
    }

    /** The statistics files the app uploaded, as received, oldest first. */
    public List<byte[]> statisticsUploads() {
        return new ArrayList<byte[]>(statistics);
    }

    private Object check(Request request) {
        Record record = current;
        String version = request.param("version");
        if (record == null || !isNewer(record, version, (int) request.longParam("version_code", 0))) {
            return "{\"errno\":0}";
        }
        return "{\"errno\":0"
                + ",\"version\":" + StandInServer.quote(record.version)
                + ",\"version_code\":" + record.versionCode
                + ",\"title\":" + StandInServer.quote(record.title)
                + ",\"detail\":" + StandInServer.quote(record.detail)
                + ",\"url\":" + StandInServer.quote("http://" + server.domain() + APK_PATH)
                + ",\"force_update\":" + (record.forceUpdate ? 1 : 0)
                + "}";
    }

    private Object apk(Request request) {
        Record record = current;
        if (record == null) {
            return new StandInServer.Reply(404, "text/plain", new byte[0]);
        }
        return new StandInServer.Reply(200, "application/vnd.android.package-archive", record.apk);
    }

    private Object statistics(Request request) throws Exception {
        byte[] file = request.multipart().get("userfile");
        if (file == null) {
            return "{\"errno\":2,\"error_msg\":\"no userfile\"}";
        }
        statistics.add(file);
        return "{\"errno\":0}";
    }

    /** Names compare part by part as numbers (a missing part is 0), then the codes. */
    private static boolean isNewer(Record record, String version, int versionCode) {
        String[] ours = record.version.split("\\.");
        String[] theirs = version == null ? new String[0] : version.split("\\.");
        for (int i = 0; i < Math.max(ours.length, theirs.length); i++) {
            int a = i < ours.length ? number(ours[i]) : 0;
            int b = i < theirs.length ? number(theirs[i]) : 0;
            if (a != b) {
                return a > b;
            }
        }
        return record.versionCode > versionCode;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
