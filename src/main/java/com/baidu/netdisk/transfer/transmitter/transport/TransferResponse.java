/*
 * Holds one API reply: its raw text, error number, request type and parsed items. The static parse
 * decodes the bytes as UTF-8 and runs JsonResponseParser over the result. It then sends message
 * 500 for errno -6, or message 501 for errno -10, each carrying the errno and the type.
 */
package com.baidu.netdisk.transfer.transmitter.transport;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.account.constant.AccountErrorCode;
import com.baidu.netdisk.base.network.MessageSender;
import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisk.kernel.a.Logger;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TransferResponse implements AccountErrorCode, NetdiskErrorCode {

    private String content = null;

    /**
     * Filled by JsonResponseParser with FileNode objects for create replies, or with the
     * block_list strings for type 34.
     */
    private ArrayList<Object> items = new ArrayList<Object>();

    /**
     * This default stays in place when the body has neither errno nor error_code.
     */
    private int errno = 1000; // 状态

    private int type; // 类型

    /**
     * Cleared only by a failure in JsonResponseParser.parseBlockList.
     */
    public boolean success = true;

    public static TransferResponse parse(byte[] content, BaseRequest request) {
        // The type comes from the request subclass's configure(), and the parser's switch uses it.
        TransferResponse res = new TransferResponse(request.requestType);

        try {
            res.setContent(new String(content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            Logger.warn("Response", "", e);
        }

        JsonResponseParser.parse(res);

        if (res.getErrno() == -6) {
            // When bduss is not empty, this logs the uid and a timestamp in the pattern
            // yyyyMMddHH-mmss, so hour 14, minute 5, second 9 ends in "14-0509". Otherwise it logs
            // the empty bduss.
            if (!TextUtils.isEmpty(AccountUtils.getInstance().getBduss())) {
                Logger.verbose("bduss", "is not our fault, bduss is not empty");

                SimpleDateFormat sdf = new SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE);
                sdf.applyPattern("yyyyMMddHH-mmss");
                String accp = "account=" + AccountUtils.getInstance().getUid() + "time="
                        + sdf.format(System.currentTimeMillis());

                Logger.verbose("bduss", accp);
                Logger.verbose("bduss", "response=" + res.getContent());
            } else {
                Logger.verbose("bduss", "is our fault budss =" + AccountUtils.getInstance().getBduss());
            }

            MessageSender.sendMessage(500, res.getErrno(),
                    res.getType());
        } else if (res.getErrno() == -10) {
            MessageSender.sendMessage(501,
                    res.getErrno(), res.getType());

        }

        return res;
    }

    public TransferResponse(int type) {
        this.type = type;
    }

    private void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public int getErrno() {
        return errno;
    }

    public int getType() {
        return type;
    }

    public void addItem(final Object obj) {
        items.add(obj);
    }

    public ArrayList<Object> getItems() {
        return items;
    }
    /**
     * Set only by parseCreateFile when the reply carries fs_id; path below works the same way for
     * the "path" key.
     */
    private long fsId;
    
    private String path;
    
    public void setFsId(long id){
        fsId = id;
    }
    
    public void setPath(String thePath){
        path = thePath;
    }
}
