/*
 * Records a playback's statistics as one video_stutter event in the stats engine's VIDEO channel,
 * and skips the event when the model is null or has nothing to report.
 */
package com.baidu.netdisk.preview.video.statistics;

import android.content.Context;

import com.baidu.netdisk.stats.NetdiskStatsEngine;
import com.baidu.netdisk.stats.NetdiskStatsEngine.StatsType;

/**
 * 视频播放卡顿上报
 */
public class VideoStutterReporter {

	public void reportStutter(Context context, VideoStatisticsModel statisticsModel) {
		if (statisticsModel == null || statisticsModel.toJson() == null) {
			return ;
		}
		// toJson runs again here and builds a fresh object from the arrays' current contents.
		NetdiskStatsEngine.getInstance().getStats(NetdiskStatsEngine.StatsType.VIDEO).record("video_stutter", statisticsModel.toJson().toString());
	}
}
