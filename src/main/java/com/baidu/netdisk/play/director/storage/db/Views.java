/*
 * Declares an empty public interface with no members in this package.
 */
package com.baidu.netdisk.play.director.storage.db;

public interface Views {
}
