/*
 * Empty marker interface; implementers have no methods to provide.
 */
package com.baidu.netdisk.preview.video.callback;

public interface VideoSubtitleTaskListener {
}
