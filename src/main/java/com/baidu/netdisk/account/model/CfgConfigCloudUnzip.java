/*
 * Size limits in bytes for unzipping archives in the cloud: one cap for any single file inside the
 * archive and one for the whole package. Gson fills them from JSON, while the boolean constructor
 * picks the VIP pair or the regular pair.
 */
package com.baidu.netdisk.account.model;

import com.google.gson.annotations.SerializedName;

public class CfgConfigCloudUnzip {
    /**
     * One mebibyte, 1,048,576 bytes. Because M is long, the products below use long math; for
     * example, 50 * M gives 52,428,800.
     */
    private static final long M = 1024 * 1024;
    private static final long FILE_INSIDE_ZIP_MAX_SIZE = 50 * M;
    public static final long ZIP_MAX_SIZE = 500 * M;
    private static final long FILE_INSIDE_ZIP_MAX_SIZE_VIP = 200 * M;
    private static final long ZIP_MAX_SIZE_VIP = 2000 * M;

    @SerializedName("inside_file_size_limit")
    public long mLimitFileSize = FILE_INSIDE_ZIP_MAX_SIZE;

    @SerializedName("package_size_limit")
    public long mLimitPackageSize = ZIP_MAX_SIZE;

    public CfgConfigCloudUnzip() {

    }

    /**
     * With true, the caps become 200 MiB per file and 2000 MiB per package. With false, they are
     * 50 MiB and 500 MiB.
     */
    public CfgConfigCloudUnzip(boolean isVip) {
        if (isVip) {
            mLimitFileSize = FILE_INSIDE_ZIP_MAX_SIZE_VIP;
            mLimitPackageSize = ZIP_MAX_SIZE_VIP;
        } else {
            mLimitFileSize = FILE_INSIDE_ZIP_MAX_SIZE;
            mLimitPackageSize = ZIP_MAX_SIZE;
        }
    }
}
