/*
 * Empty marker interface with no methods for implementers.
 */
package com.baidu.netdisk.preview.video.controller;

public interface IVideoPluginInstallCallbacker {
}
