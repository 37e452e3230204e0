/*
 * Subtype of SubtitleInfo that adds no fields or behavior.
 */
package com.baidu.netdisk.preview.video.model;

public class SubtitleLocalInfo extends SubtitleInfo {

}
