package com.baidu.netdisk.kernel.storage.config;

/**
 * The app's own settings, kept apart from the device-wide AnonymousConfigStorage.
 */
public class ConfigManager extends ConfigStorage {

    private static ConfigManager instance;

    private ConfigManager() {
        super("config");
    }

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
