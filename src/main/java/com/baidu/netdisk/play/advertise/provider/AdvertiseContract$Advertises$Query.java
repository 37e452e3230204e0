package com.baidu.netdisk.play.advertise.provider;

public interface AdvertiseContract$Advertises$Query {

    /**
     * Same columns as PROJECTION, with user_shown_count added at index 11.
     * Advertise.createFormCursor reads by index, so the first eleven positions must keep this
     * order.
     */
    String[] PROJECTION_WITH_COUNT = { AdvertiseContract$Advertises._ID, AdvertiseContract$Advertises.ADVERTISE_ID,
            AdvertiseContract$Advertises.TYPE, AdvertiseContract$Advertises.BEGIN_TIME,
            AdvertiseContract$Advertises.END_TIME, AdvertiseContract$Advertises.TEXT, AdvertiseContract$Advertises.IMAGE,
            AdvertiseContract$Advertises.SUPPORT_VERSIONS, AdvertiseContract$Advertises.SHOW_PAGE_ID_LIST,
            AdvertiseContract$Advertises.IS_BACK_KEY_ENABLE, AdvertiseContract$Advertises.IS_SUBADVERTISE,
            AdvertiseContract$Advertises.USER_SHOWN_COUNT };

    /**
     * This order is what Advertise.createFormCursor relies on, e.g. index 2 is type and index 8 is
     * show_page_id_list.
     */
    String[] PROJECTION = { AdvertiseContract$Advertises._ID, AdvertiseContract$Advertises.ADVERTISE_ID,
            AdvertiseContract$Advertises.TYPE, AdvertiseContract$Advertises.BEGIN_TIME,
            AdvertiseContract$Advertises.END_TIME, AdvertiseContract$Advertises.TEXT, AdvertiseContract$Advertises.IMAGE,
            AdvertiseContract$Advertises.SUPPORT_VERSIONS, AdvertiseContract$Advertises.SHOW_PAGE_ID_LIST,
            AdvertiseContract$Advertises.IS_BACK_KEY_ENABLE, AdvertiseContract$Advertises.IS_SUBADVERTISE };

}
