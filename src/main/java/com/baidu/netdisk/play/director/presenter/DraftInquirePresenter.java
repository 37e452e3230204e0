/*
 * Sends the user's answer about a draft video through DirectorRequester. The result receiver
 * carries this presenter, a Handler made on the calling thread (which therefore needs a Looper)
 * and the same addToCloud value.
 */
package com.baidu.netdisk.play.director.presenter;

import android.os.Handler;

import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.ui.videolist.IDraftInquireView;

public class DraftInquirePresenter {

    protected IDraftInquireView view;

    public DraftInquirePresenter(IDraftInquireView view) {
        this.view = view;
    }

    public void submitInquireAnswer(long videoId, int addToCloud) {

        InquireResultReceiver receiver = new InquireResultReceiver(this, new Handler(), addToCloud);

        DirectorRequester.inquireDraft(view.getContext(), receiver,
                videoId, addToCloud);
    }

}
