/*
 * Interprets the server's rename reply as a task id: a positive taskid is returned at once;
 * otherwise errno decides between returning 0 and throwing RemoteException. parseFileRename
 * decodes the UTF-8 body with Gson and turns Gson failures into JSONException or IOException.
 * sneakyThrow passes every exception out unchanged.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisk.cloudfile.io.model.ManageResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class FileRenameParser implements IApiResultParseable {

    public Long parseFileRename(HttpResponse response) {
        
        String body = null;
        ManageResponse manageResponse = null;
        try{
            try {
                Gson gson = new Gson();
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.debug("FileMoveParser", "FileRenameParser = " + body);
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
	         
            if(manageResponse == null){
	            throw new JSONException("result is null"); 
	        }
            // Checked before any errno, so a positive task id is returned even when errno is
            // nonzero.
            if(manageResponse.taskid > 0){
                return manageResponse.taskid;
            }
            // For a partly failed batch only the first info entry's code is used. A null info
            // array or null first entry falls through to the overall errno check.
            if (manageResponse.errno == NetdiskErrorCode.BATCH_PARTLY_FAILED && manageResponse.info != null && manageResponse.info[0] != null) {
                throw new RemoteException(manageResponse.info[0].errno, null);
            }
	         
	        // A return of 0 means errno was 0 and no task id was given.
	        if(manageResponse.errno != 0){
	            throw new RemoteException(manageResponse.errno, null);  
	        }else{
	            return 0L;
	        }  
        }catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    @Override
    public Object parse(HttpResponse response) {
        return parseFileRename(response);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
