package com.baidu.netdisk.play.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.netdisk.BaseApplication;

/**
 * 所有Fragment的基类
 */
public class BaseFragment extends Fragment implements IView {

    /**
     * The hosting activity while attached; the application context before attach and after
     * detach, so late callbacks still have a context.
     */
    @Override
    public Context getContext() {
        Activity activity = getActivity();
        return activity != null ? activity : BaseApplication.getInstance();
    }
}
