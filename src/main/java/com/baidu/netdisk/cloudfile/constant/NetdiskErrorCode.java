package com.baidu.netdisk.cloudfile.constant;

/**
 * Error numbers the file server returns, for the parsers that implement this interface to read
 * them by name.
 */
public interface NetdiskErrorCode {

    /**
     * The file or directory does not exist (a delete of it counts as done).
     */
    int FILE_NOT_EXIST = -9;

    /**
     * The user's space is full.
     */
    int QUOTA_FULL = -10;

    /**
     * More files than one file manager request may carry; num_limit tells how many.
     */
    int FILE_MANAGER_OVER_LIMIT = 3;

    /**
     * Some files of a batch failed; each file's own errno is in the info list.
     */
    int BATCH_PARTLY_FAILED = 12;
}
