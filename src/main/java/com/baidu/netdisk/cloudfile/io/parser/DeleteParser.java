/*
 * Reads the server's batch-delete reply and returns a FileManagerResult holding the task id, the
 * paths counted as removed, the overall errno and num_limit. parseDelete decodes the UTF-8 body
 * with Gson and requires an info array. It walks that array once: entries with errno 0 or
 * FILE_NOT_EXIST count as removed, and the first nonzero per-entry errno is kept. It then throws
 * RemoteException when the batch is flagged partly failed. It also throws when nothing was removed
 * and no task id came back, unless the overall errno is FILE_MANAGER_OVER_LIMIT.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisk.cloudfile.io.model.FileManagerResult;
import com.baidu.netdisk.cloudfile.io.model.InfoResponse;
import com.baidu.netdisk.cloudfile.io.model.ManageResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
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

public class DeleteParser implements NetdiskErrorCode, IApiResultParseable {

    public FileManagerResult parseDelete(HttpResponse response) {
        
        String body = null;
        ManageResponse manageResponse = null;
        try{
            try {
                Gson gson = new Gson();
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.debug("DeleteParser", "DeleteParser = " + body);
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
            
            // A reply without an info array is treated as unparseable, even if its errno is set.
            if (manageResponse == null || manageResponse.info == null) {
                throw new JSONException("DeleteParser JsonParser is null.");
            }
            
            int errno = 0;
            ArrayList<String> list = new ArrayList<String>();;
            for (InfoResponse response_info :manageResponse.info) {
                // 获取errno
                if (errno == 0) {
                    // Only the first nonzero code sticks: per-entry codes 0, 0, 7, 9 leave errno
                    // at 7.
                    errno = response_info.errno;
                }

                // A file the server reports as already missing is counted as removed alongside
                // real successes; every other failing entry is only logged.
                if(response_info.errno == NetdiskErrorCode.FILE_NOT_EXIST || response_info.errno == 0){
                    list.add(response_info.path);
                }else{
                    Logger.debug("DeleteParser", "delete info:" + response_info);
                }
            }
            
            // For a partly failed batch, the exception carries the first per-entry code instead of
            // the generic batch code.
            if (errno != 0 && manageResponse.errno == NetdiskErrorCode.BATCH_PARTLY_FAILED) {
                throw new RemoteException(errno, null);
            }
            // 没有删除成功的文件且没有异步任务时视为删除失败（errno为3时除外）
            if(manageResponse.errno != NetdiskErrorCode.FILE_MANAGER_OVER_LIMIT && list.size() == 0 && manageResponse.taskid == 0){
                throw new RemoteException(manageResponse.errno, null);
            }
            // Removed paths are returned even if other entries failed, as long as the batch was
            // not flagged partly failed.
            return new FileManagerResult(manageResponse.taskid, list, manageResponse.errno, manageResponse.num_limit);
        }catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    @Override
    public Object parse(HttpResponse response) {
        return parseDelete(response);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
