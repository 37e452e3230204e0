package com.baidu.netdisk.kernel.storage.config;

/**
 * Settings of the device, shared by every account and kept while nobody is signed in.
 */
public class AnonymousConfigStorage extends ConfigStorage {

    private static AnonymousConfigStorage instance;

    private AnonymousConfigStorage() {
        super("global_config");
    }

    public static synchronized AnonymousConfigStorage getInstance() {
        if (instance == null) {
            instance = new AnonymousConfigStorage();
        }
        return instance;
    }
}
