/*
 * Builds SQL for a SQLite trigger that removes a video's video_detail_info rows after its
 * video_info row is deleted.
 */
package com.baidu.netdisk.play.director.storage.db;

/*
 * 删除视频数据相关Trigger
 * 
 *
 */

class DeleteVideoInfoTrigger {
	
	final String deleteVideoInfoTriggerSql;
	
	DeleteVideoInfoTrigger() {
		deleteVideoInfoTriggerSql = new StringBuilder()
			.append("CREATE TRIGGER IF NOT EXISTS delete_videoinfo_trigger")
			.append(" AFTER DELETE ON " + "video_info")
			.append(" FOR EACH ROW ")
			.append("BEGIN ")
			.append("DELETE FROM " + "video_detail_info" + " WHERE old." + "video_id" + "=" + "video_id" + ";")
			.append("END;").toString();
	}
}
