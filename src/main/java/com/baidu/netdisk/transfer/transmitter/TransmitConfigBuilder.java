/*
 * Collects transfer settings through chained setters, each returning this, and turns them into a
 * TransmitConfig via build. The defaults are WiFi check and progress reporting on, no status
 * callback, no rate calculator, a DefaultWifiDetectionSwitcher, and wifiOnly off. wifiOnly is a
 * public field set directly, as it has no setter. Because build copies the current values, one
 * builder can produce several independent configs.
 */
package com.baidu.netdisk.transfer.transmitter;

import com.baidu.netdisk.transfer.transmitter.ratecaculator.IRateCalculator;
import com.baidu.netdisk.transfer.transmitter.statuscallback.IStatusCallback;
import com.baidu.netdisk.transfer.transmitter.wifisetting.DefaultWifiDetectionSwitcher;
import com.baidu.netdisk.transfer.transmitter.wifisetting.IWiFiDetectionSwitcher;

/**
 * 传输配置构造器<br>
 * 用于构建请求对象的请求配置<br>
 */
public final class TransmitConfigBuilder{

    /**
     * 构造函数
     */
    public TransmitConfigBuilder() {
    }


    /**
     * wifi 检查开启（默认开启）
     */
    boolean wifiCheckEnabled = true;

    /**
     * 进度报告开启（默认开启）
     */
    boolean progressReportEnabled = true;

    /**
     * 请求状态通知回调接口（默认空）
     */
    IStatusCallback statusCallback = null;

    /**
     * 下载速度计算器（默认空）
     */
    IRateCalculator rateCalculator = null;

    /**
     * wifi开关
     */
    IWiFiDetectionSwitcher wifiDetectionSwitcher = new DefaultWifiDetectionSwitcher();

    /** 是否开启通信的wifi检测 */
    public boolean wifiOnly = false;

    /**
     * 设置wifi检查的开关
     * @param downloadWifiDetector wifi开关
     * @return 本实例
     */
    public TransmitConfigBuilder setWifiDetectionSwitcher(IWiFiDetectionSwitcher downloadWifiDetector) {
        // Replaces the default DefaultWifiDetectionSwitcher. TransmitConfig.isWifiDetected asks
        // whichever switcher is stored here.
        this.wifiDetectionSwitcher = downloadWifiDetector;
        return this;
    }

    /**
     * 设置进度上报是否开启
     * @param progressReportEnabled 进度上报是否开启
     * @return 本实例
     */
    public TransmitConfigBuilder setProgressReportEnabled(boolean progressReportEnabled) {
        this.progressReportEnabled = progressReportEnabled;
        return this;
    }

    /**
     * 设置上报的callback
     * @param statusCallback 上报的callback
     * @return 本实例
     */
    public TransmitConfigBuilder setStatusCallback(IStatusCallback statusCallback) {
        // Stored as given and handed back unchanged by TransmitConfig.getStatusCallback.
        this.statusCallback = statusCallback;
        return this;
    }

    /**
     * 设置速率计算器
     * @param rateCalculator 速率计算器
     * @return 本实例
     */
    public TransmitConfigBuilder setRateCalculator(IRateCalculator rateCalculator) {
        // Any non-null value makes TransmitConfig.hasRateCalculator return true.
        this.rateCalculator = rateCalculator;
        return this;
    }

    /**
     * 使用本构造器的设置生成一个请求config
     * @return 本次请求的config
     */
    public TransmitConfig build() {
        // The package-private TransmitConfig constructor reads all six fields from this builder,
        // so setter calls made after this return affect only later builds.
        return new TransmitConfig(this);
    }
}
