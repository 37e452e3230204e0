package com.baidu.netdisk.transfer.storage.db.preview;

import com.baidu.netdisk.base.storage.db.BaseContract;

/**
 * Contract holder for preview task storage; declares no members itself.
 */
public class PreviewContract implements BaseContract {

}
