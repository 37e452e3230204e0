/*
 * Checks a URL by sending a HEAD request and records the outcome in one static flag shared by all
 * callers. checkReachable runs a check and returns that flag, isReachable reads it, and
 * resetReachable clears it.
 */
package com.baidu.netdisk.kernel.device.network;

import com.baidu.netdisk.kernel.a.Logger;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对网络是否可达的验证,耗费流量
 */
public class NetWorkVerifier {

    private static AtomicBoolean reachable = new AtomicBoolean(false);

    private void checkUrl( String url) {
        Logger.debug("NetWorkVerifier","checkNetWork url::"+url);
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            // Only the wait for reading is capped, at 5000 ms. No connect timeout is set here.
            conn.setReadTimeout(5000);
            conn.setRequestMethod("HEAD");// 优先使用HTTP HEAD方式
            conn.setDoInput(true);
            conn.connect();
            String cType = conn.getContentType();
            // A Content-Type containing "image" clears the flag. Any other type, or no type at
            // all, sets it.
            if (cType != null && cType.contains("image")) {
                reachable.compareAndSet(true, false);
            } else {
                reachable.compareAndSet(false, true);
            }
        } catch (Exception e) {
            reachable.compareAndSet(false, true);
            Logger.warn("NetWorkVerifier","checkNetWorkException::" + e.getMessage(), e);
        }finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static boolean isReachable(){
        return reachable.get();
    }

    public static void resetReachable(){
        reachable.compareAndSet(true, false);

    }

    /**
     * 同步请求给定地址并返回验证结果
     * @see NetWorkStatus
     *
     */
    public static boolean checkReachable(String url) {
        // A new instance is made per call, but the result lives in the static flag. It stays there
        // until the next check or resetReachable.
        NetWorkVerifier verifier = new NetWorkVerifier();
        verifier.checkUrl(url);
        return isReachable();
    }
}
