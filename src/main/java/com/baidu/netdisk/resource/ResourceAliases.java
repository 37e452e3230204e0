/*
 * Declares a final class with no members, so it can be neither subclassed nor used for any value.
 */
package com.baidu.netdisk.resource;

public final class ResourceAliases {
}
