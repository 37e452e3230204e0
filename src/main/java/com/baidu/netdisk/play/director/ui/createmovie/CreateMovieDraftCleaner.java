/*
 * Deletes a draft video: it first removes and commits one stored config flag, then deletes the
 * draft's row from the current account's director database.
 */
package com.baidu.netdisk.play.director.ui.createmovie;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.storage.config.ConfigManager;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

public class CreateMovieDraftCleaner {

	/**
	 * 清除草稿：清除配置记录并删除数据库记录
	 * @param draftVideoId 草稿作品ID
	 */
	public void clearDraft(long draftVideoId) {
		// The config change is committed before the database delete, so the flag stays cleared
		// even if the delete then fails.
		ConfigManager.getInstance().remove("LAST_MODIFY_IS_THEME");
		ConfigManager.getInstance().commit();
		// The helper is built from the account's BDUSS, so only the signed-in account's draft with
		// this id is removed.
		new DirectorDbHelper2(AccountUtils.getInstance().getBduss()).deleteVideo(draftVideoId);
	}

}
