/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.baidu.netdisk.cloudfile.storage.db;

class CloudFileDbStub {
}
