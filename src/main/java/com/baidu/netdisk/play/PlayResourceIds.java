/*
 * Declares an empty public final class with no fields or methods.
 */
package com.baidu.netdisk.play;

public final class PlayResourceIds {
}
