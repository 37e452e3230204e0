/*
 * Holds the transfer settings that a TransmitConfigBuilder gathered, copying them once when it is
 * built. Nothing in this class changes them afterwards. Callers read them through getters. The
 * WiFi check asks the configured detection switcher at call time, so it reflects the current state
 * rather than a stored flag.
 */
package com.baidu.netdisk.transfer.transmitter;

import com.baidu.netdisk.transfer.transmitter.ratecaculator.IRateCalculator;
import com.baidu.netdisk.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.transfer.transmitter.wifisetting.IWiFiDetectionSwitcher;

/**
 * 传输配置类<br>
 * 用于构建下载器请求对象的配置类<br>
 * 推荐使用此类的{@link TransmitConfigBuilder}来构建一个对象
 */
public final class TransmitConfig {

    /**
     * 构造函数
     * 
     * @param builder {@link TransmitConfigBuilder}对象
     */
    TransmitConfig(TransmitConfigBuilder builder) {
        // These are plain copies of the builder's values, so later setter calls on the same
        // builder don't alter this config.
        wifiCheckEnabled = builder.wifiCheckEnabled;
        progressReportEnabled = builder.progressReportEnabled;
        statusCallback = builder.statusCallback;
        rateCalculator = builder.rateCalculator;
        wifiDetectionSwitcher = builder.wifiDetectionSwitcher;
        wifiOnly = builder.wifiOnly;
    }

    //执行开始时是否检查WiFi状态
    private boolean wifiCheckEnabled;
    //进度上报是否可用
    private boolean progressReportEnabled;
    //传送管理器调用方法体的callback
    private IStatusCallback statusCallback;
    //速度计算器
    private IRateCalculator rateCalculator;
    //wifi检查开关
    private IWiFiDetectionSwitcher wifiDetectionSwitcher;
    //是否开启通信的wifi检测
    private boolean wifiOnly;

    /**
     * 判断是否wifi开着
     * @return 开着?true:false
     */
    public boolean isWifiDetected() {
        // Stays false when the switcher throws SecurityException, so a denied permission reads as
        // no WiFi instead of failing the caller.
        boolean result = false;
        try {
            result = wifiDetectionSwitcher.isEnabled();
        } catch (SecurityException exception) {
            // don't process
        }
        return result;
    }

    public boolean isProgressReportEnabled() {
        return progressReportEnabled;
    }

    public IStatusCallback getStatusCallback() {
        return statusCallback;
    }

    public boolean hasRateCalculator() {
        // The builder leaves the calculator null unless setRateCalculator is called. This tells
        // callers whether getRateCalculator returns an object they can use.
        return rateCalculator != null;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public IRateCalculator getRateCalculator() {
        return rateCalculator;
    }


}
