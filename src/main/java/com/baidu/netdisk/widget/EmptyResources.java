/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package com.baidu.netdisk.widget;

public final class EmptyResources {
}
