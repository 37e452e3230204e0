package com.baidu.netdisk.play.cloudfile;

public abstract interface CloudImagePresenter$IGetDataStatusView
{
  /**
   * showError says whether a status that is not ready should be reported to the user.
   */
  public abstract void onGetDataStatus(int status, boolean showError);
}
