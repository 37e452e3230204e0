/*
 * Sends hot list and hot resource requests through DirectorRequester, each with its own receiver.
 * The receivers later call back into the view held here.
 */
package com.baidu.netdisk.play.director.presenter;

import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.play.director.service.DirectorRequester;
import com.baidu.netdisk.play.director.ui.IHotListView;

/**
 * 热门视频列表的加载控制器，每页30条
 * */
public class HotListPresenter {

    /**
     * Both receivers get a Handler bound to the Looper of the thread that builds this presenter,
     * so their results are delivered on that thread.
     */
    private ResultReceiver hotListReceiver = new HotListResultReceiver(this, new Handler());
    private ResultReceiver hotResourceReceiver = new HotResourceResultReceiver(this, new Handler());

    IHotListView view;

    public HotListPresenter(IHotListView view){
        this.view = view;
    }

    /**
     * start is a page index, not an offset: page 2 requests offset 60 with 30 items, and
     * HotListResultReceiver divides the offset by 30 to get back 2.
     */
    public void loadHotList(int start){
        DirectorRequester.getHotList(view.getContext(), hotListReceiver, start*30, 30);
    }

    public void loadHotResource(){
        DirectorRequester.getHotResource(view.getContext(), hotResourceReceiver, 0, 30);

    }
}
