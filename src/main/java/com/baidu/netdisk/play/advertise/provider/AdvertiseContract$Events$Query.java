package com.baidu.netdisk.play.advertise.provider;

public interface AdvertiseContract$Events$Query {

    /**
     * This order fixes the indexes Event.parseCursor reads: type at 2, next_advertise_id at 6,
     * share columns at 7 to 10, position at 12.
     */
    String[] PROJECTION = { AdvertiseContract$Events._ID, AdvertiseContract$Events.EVENT_ID,
            AdvertiseContract$Events.TYPE, AdvertiseContract$Events.TEXT, AdvertiseContract$Events.TARGET,
            AdvertiseContract$Events.IMAGE, AdvertiseContract$Events.NEXT_ADVERTISE_ID,
            AdvertiseContract$Events.SHARE_TITLE, AdvertiseContract$Events.SHARE_TEXT,
            AdvertiseContract$Events.SHARE_TARGET, AdvertiseContract$Events.SHARE_IMAGE,
            AdvertiseContract$Events.ADVERTISE_ID, AdvertiseContract$Events.POSITION };

}
