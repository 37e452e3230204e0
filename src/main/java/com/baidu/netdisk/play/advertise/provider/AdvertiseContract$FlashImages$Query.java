package com.baidu.netdisk.play.advertise.provider;

public interface AdvertiseContract$FlashImages$Query {

    String[] PROJECTION = { AdvertiseContract$FlashImages._ID, AdvertiseContract$FlashImages.ADVERTISE_ID,
            AdvertiseContract$FlashImages.IMAGE_XHDPI_URL, AdvertiseContract$FlashImages.IMAGE_HDPI_URL,
            AdvertiseContract$FlashImages.IMAGE_MDPI_URL, AdvertiseContract$FlashImages.IMAGE_XHDPI_SIZE,
            AdvertiseContract$FlashImages.IMAGE_HDPI_SIZE, AdvertiseContract$FlashImages.IMAGE_MDPI_SIZE };

}
