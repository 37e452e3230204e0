package com.baidu.netdisk.play.director.service;

import java.io.File;
import java.util.Comparator;

/**
 * Orders cached files newest first, so trimming the cache keeps the most recently written ones.
 */
class CacheFileComparator implements Comparator<File> {

    final ClearCacheJob job;

    CacheFileComparator(ClearCacheJob job) {
        this.job = job;
    }

    @Override
    public int compare(File lhs, File rhs) {
        long left = lhs == null ? 0 : lhs.lastModified();
        long right = rhs == null ? 0 : rhs.lastModified();
        return left > right ? -1 : (left == right ? 0 : 1);
    }
}
