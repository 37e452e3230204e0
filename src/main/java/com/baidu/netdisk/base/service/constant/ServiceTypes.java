package com.baidu.netdisk.base.service.constant;

/**
 * Values of BaseExtras.SERVICE_TYPE: which scheduler handles an intent.
 */
public interface ServiceTypes {

    int CLOUD_FILE = 1;

    int PLAY_UPDATE = 6;

    int ACCOUNT = 8;

    int SHARE = 9;

    int PREVIEW = 10;

    int DEVICE = 13;

    int PLAY = 100;

    int ORDER = 101;

    int DIRECTOR = 102;

    int ADVERTISE = 103;
}
