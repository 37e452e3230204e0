package com.baidu.netdisk.kernel.storage.config;

/**
 * The configuration sections the server hands out, each kept as text under its section name
 * (android_path, system_limit, ...). They belong to the device, not to an account.
 */
public class ServerConfigStore extends ConfigStorage {

    private static ServerConfigStore instance;

    private ServerConfigStore() {
        super("server_config");
    }

    public static synchronized ServerConfigStore getInstance() {
        if (instance == null) {
            instance = new ServerConfigStore();
        }
        return instance;
    }
}
