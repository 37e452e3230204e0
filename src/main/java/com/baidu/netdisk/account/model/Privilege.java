package com.baidu.netdisk.account.model;

/**
 * One privilege of the logged-in account: its name and the setting that applies to it, for
 * example "clound_unzip" with the account's cloud unzip limits.
 */
public class Privilege<T> {

    public String mName;

    public T mValue;

    @Override
    public String toString() {
        return "Privilege [mName=" + mName + ", mValue=" + mValue + "]";
    }
}
