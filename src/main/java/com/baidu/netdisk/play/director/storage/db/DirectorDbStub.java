/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.baidu.netdisk.play.director.storage.db;

class DirectorDbStub {
}
