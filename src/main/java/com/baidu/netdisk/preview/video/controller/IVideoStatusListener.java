package com.baidu.netdisk.preview.video.controller;

/**
 * 视频播放器状态监听接口
 */
public interface IVideoStatusListener {
}
