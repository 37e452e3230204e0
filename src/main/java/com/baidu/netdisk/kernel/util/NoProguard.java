package com.baidu.netdisk.kernel.util;

/**
 * Marker interface: classes implementing it keep their names and members when obfuscated, as
 * they are read by Gson or called through reflection.
 */
public interface NoProguard {
}
