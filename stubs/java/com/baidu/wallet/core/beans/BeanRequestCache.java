// Stands in for the wallet SDK's request cache (com.baidu.wallet.core.beans.BeanRequestCache):
// screens of one payment hand their request objects to each other through it.
package com.baidu.wallet.core.beans;

import java.util.HashMap;
import java.util.Map;

public class BeanRequestCache {
    private static BeanRequestCache instance;

    private final Map<String, Object> requests = new HashMap<String, Object>();

    public static synchronized BeanRequestCache getInstance() {
        if (instance == null) {
            instance = new BeanRequestCache();
        }
        return instance;
    }

    public synchronized void addBeanRequestToCache(String key, Object request) {
        requests.put(key, request);
    }

    public synchronized Object getBeanRequestFromCache(String key) {
        return requests.get(key);
    }
}
