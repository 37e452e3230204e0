package com.baidu.netdisk.kernel.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public class CollectionUtils {

    /**
     * True for null or for a collection with no elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True only for a non-null collection holding at least one element.
     */
    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
