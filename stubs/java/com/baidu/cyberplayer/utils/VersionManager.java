// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer), which no Maven registry serves.
package com.baidu.cyberplayer.utils;

public class VersionManager {

    /**
     * Version of this stand-in player. The app keeps it to notice a player change and names the
     * player plugin it downloads after it.
     */
    private static final String VERSION = "1.0.0";

    private static VersionManager instance;

    private VersionManager() {
    }

    public static synchronized VersionManager getInstance() {
        if (instance == null) {
            instance = new VersionManager();
        }
        return instance;
    }

    public String getCurrentVersion() {
        return VERSION;
    }
}
