/*
 * Reads the server's batch-move reply and returns a FileManagerResult with the task id, an errno,
 * num_limit and the entries that failed. parseFileMove decodes the UTF-8 body with Gson and
 * requires an info array. It collects each entry with a nonzero errno and remembers the first such
 * code. Apart from parse errors nothing is thrown: the errno is handed back inside the result.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisk.cloudfile.io.model.InfoResponse;
import com.baidu.netdisk.cloudfile.io.model.ManageResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class FileMoveParser implements IApiResultParseable {

    public FileManagerResult parseFileMove(HttpResponse response) {
        
        String body = null;
        ManageResponse manageResponse = null;
        try{
            try {
                Gson gson = new Gson();
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.debug("FileMoveParser", "FileMoveParser = " + body);
                manageResponse = gson.fromJson(body, ManageResponse.class);
            } catch (JsonSyntaxException exp) {
                throw new JSONException(exp.getMessage());
            } catch (JsonIOException exp) {
                throw new IOException(exp.getMessage());
            } catch (JsonParseException exp) {
                throw new JSONException(exp.getMessage());
            } catch (IllegalArgumentException exp) {
                throw new JSONException(exp.getMessage());
            }
            

            // A reply without an info array counts as unparseable.
            if (manageResponse == null || manageResponse.info == null) {
                throw new JSONException("FileMoveParser JsonParser is null.");
            }
            
            int errno = 0;
            ArrayList<InfoResponse> list = new ArrayList<InfoResponse>();;
            for (InfoResponse response_info :manageResponse.info) {
                // 获取errno
                if (errno == 0) {
                    errno = response_info.errno;
                }

                // Only failed entries are kept; successful moves are not listed individually.
                if(response_info.errno != 0){
                    list.add(response_info);
                    Logger.debug("FileMoveParser", "FileMoveParser info:" + response_info);
                }
            }
            // Per-entry codes 0, 7, 9 under a partly-failed batch make the returned errno 7. With
            // no failing entry, the batch code stays as it was.
            if (errno != 0 && manageResponse.errno == NetdiskErrorCode.BATCH_PARTLY_FAILED) {
                // 整体错误码为12时，改用单个文件的错误码
                manageResponse.errno = errno;
            }
            // This constructor takes taskid, errno, num_limit, then the failed entries, unlike the
            // one used for deletions, which takes the path list second.
            return new FileManagerResult(manageResponse.taskid, manageResponse.errno, manageResponse.num_limit, list);
        }catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    @Override
    public Object parse(HttpResponse response) {
        return parseFileMove(response);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
