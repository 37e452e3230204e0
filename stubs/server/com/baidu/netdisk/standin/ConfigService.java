/*
 * Stand-in for the app's cloud server: the client config (api/cfginvoke). The config is split in
 * named sections (the advertises, the director's themes and music...), each with a version that
 * grows with every change and a JSON content. "cfgcheck" answers the latest version of each
 * section the client names, or 0 when the version the client holds is already the latest;
 * "cfgtext" the content of each named section. Areas of the service
 * publish their sections here instead of routing cfginvoke themselves.
 */
package com.baidu.netdisk.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ConfigService {

    private static final class Section {
        final int version;
        final String content;

        Section(int version, String content) {
            this.version = version;
            this.content = content;
        }
    }

    private final Map<String, Section> sections = new ConcurrentHashMap<String, Section>();

    ConfigService(StandInServer server) {
        server.route("/api/cfginvoke", this::invoke);
    }

    /**
     * Replaces a section's content (a JSON value) and gives it the next version.
     *
     * @return the new version
     */
    public synchronized int publish(String name, String content) {
        Section old = sections.get(name);
        int version = old == null ? 1 : old.version + 1;
        sections.put(name, new Section(version, content));
        return version;
    }

    /** The section's version, 0 while it was never published. */
    public int version(String name) {
        Section section = sections.get(name);
        return section == null ? 0 : section.version;
    }

    /** The section's version if the client holds an older one (or none), else 0: nothing to fetch. */
    private static int newerThan(JsonObject asked, String name, int version) {
        int held;
        try {
            held = asked.get(name).getAsInt();
        } catch (RuntimeException e) {
            held = 0;
        }
        return held >= version ? 0 : version;
    }

    private Object invoke(Request request) {
        String type = request.param("type");
        String cfg = request.param("cfg");
        if (cfg == null || !("cfgcheck".equals(type) || "cfgtext".equals(type))) {
            return "{\"errno\":2,\"error_msg\":\"bad request\"}";
        }
        JsonObject asked;
        try {
            asked = JsonParser.parseString(cfg).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return "{\"errno\":2,\"error_msg\":\"cfg is not a json object\"}";
        }
        StringBuilder answer = new StringBuilder();
        for (String name : asked.keySet()) {
            Section section = sections.get(name);
            if (section == null) {
                // A section never published is left out of either answer.
                continue;
            }
            if (answer.length() > 0) {
                answer.append(',');
            }
            answer.append(StandInServer.quote(name)).append(':');
            answer.append("cfgcheck".equals(type) ? String.valueOf(newerThan(asked, name, section.version))
                    : section.content);
        }
        return "{\"errno\":0,\"request_id\":" + System.nanoTime() + ",\"cfg\":{" + answer + "}}";
    }
}
