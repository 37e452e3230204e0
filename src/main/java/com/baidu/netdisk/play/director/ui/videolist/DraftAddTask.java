/*
 * Background task that checks, off the UI thread, whether the current account has recorded a
 * satisfaction survey for a video. If it has not, the task records it and then, back on the UI
 * thread, opens DraftInquireActivity for a result from the fragment.
 */
package com.baidu.netdisk.play.director.ui.videolist;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.net.NetAsyncTask;
import com.baidu.netdisk.play.director.storage.db.DirectorDbHelper2;

class DraftAddTask extends NetAsyncTask {
    final MyDraftVideoListFragment fragment;
    final long videoId;

    DraftAddTask(MyDraftVideoListFragment fragment, long videoId) {
        this.fragment = fragment;
        this.videoId = videoId;
    }

    @Override
    protected void onPostExecute(Object result) {
        onDraftAdded((Boolean) result);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return queryAndAddDraft((Void[]) objects);
    }

    protected Boolean queryAndAddDraft(Void... params) {
        // The database helper is opened per account, keyed by the session value from AccountUtils.
        DirectorDbHelper2 directorDb = new DirectorDbHelper2(AccountUtils.getInstance().getBduss());

        boolean result = false;
        // Because the check comes before the mark, a second run for the same videoId returns false
        // and opens nothing.
        if (!directorDb.isSatisfactionSurveyed(videoId)) {
            directorDb.markSatisfactionSurvey(videoId);
            result = true;
        }

        return result;
    }

    protected void onDraftAdded(Boolean result) {
        if (result) {
            // Request code 101 comes back to the fragment with the activity result.
            DraftInquireActivity.startActivityForResultByFragment(
                    fragment.getContext(), fragment, 101, videoId);
        }
    }
}
