package com.baidu.netdisk.stats;

/**
 * 文件上传的回调
 */
interface UploadCallback {

    /**
     * 开始前操作
     */
    public void onStart();

    /**
     * 文件上传成功
     * 
     * @param returnCode http返回码
     */
    public void onSuccess(int returnCode);

    /**
     * 文件上传失败
     */
    public void onError();
}
