package com.baidu.netdisk.play;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Tells the service when the stored advertises change, so it loads them again. Built on the
 * service's main thread, where onChange then runs.
 */
class AdvertiseContentObserver extends ContentObserver {

    final NetdiskPlayService service;

    AdvertiseContentObserver(NetdiskPlayService service) {
        super(new Handler());
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        service.onAccountChange();
    }
}
