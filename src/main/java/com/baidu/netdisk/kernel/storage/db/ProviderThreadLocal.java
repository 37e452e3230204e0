/*
 * Per-thread boolean flag bound to a BaseContentProvider; each thread starts at defaultValue(),
 * false unless a subclass overrides it.
 */
package com.baidu.netdisk.kernel.storage.db;

class ProviderThreadLocal extends ThreadLocal<Boolean> {

    final BaseContentProvider provider;

    ProviderThreadLocal(BaseContentProvider provider) {
        this.provider = provider;
    }

    @Override
    protected Boolean initialValue() {
        return defaultValue();
    }

    protected Boolean defaultValue() {
        return false;
    }

}
