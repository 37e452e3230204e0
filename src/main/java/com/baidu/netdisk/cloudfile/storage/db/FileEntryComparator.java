/*
 * Orders search-list entries for the provider's cursor. compare casts both raw arguments to
 * ContentValues and passes them to compareEntries, which sorts on the isdir flag first and then on
 * the name through the provider's compareByName.
 */
package com.baidu.netdisk.cloudfile.storage.db;

import android.content.ContentValues;

import java.util.Comparator;

/**
 * 负责文件先按是否为文件夹排序，再按文件名进行排序
 */
class FileEntryComparator implements Comparator {
    final CloudFileProvider provider;
    
    FileEntryComparator(CloudFileProvider cloudFileProvider) {
        provider = cloudFileProvider;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareEntries((ContentValues) o1, (ContentValues) o2);
    }

    public int compareEntries(ContentValues object1, ContentValues object2) {
        // Every entry needs isdir; a missing key gives null, and unboxing it throws
        // NullPointerException in the middle of the sort.
        boolean isDir1 = object1.getAsBoolean("isdir");
        boolean isDir2 = object2.getAsBoolean("isdir");
        // non-directories before directories, then by name
        int diff = 0;
        if (isDir1 && !isDir2) diff = 1;
        else if(!isDir1 && isDir2) diff = -1;
        else diff = provider.compareByName(object1, object2);
        
        return diff;
    }
}
