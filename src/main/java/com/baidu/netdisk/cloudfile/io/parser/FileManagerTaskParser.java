/*
 * Decodes the server's reply to a file-manager task query into a FileManagerTaskResponse and
 * returns it when errno is 0. parseFileManagerTask reads the body as UTF-8 and turns Gson syntax
 * and I/O failures into JSONException or IOException. It treats a null result as a parse error and
 * a nonzero errno as RemoteException. sneakyThrow passes all of these out unchanged.
 */
package com.baidu.netdisk.cloudfile.io.parser;

import com.baidu.netdisk.cloudfile.io.model.FileManagerTaskResponse;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.net.exception.RemoteException;
import com.baidu.netdisk.kernel.net.parser.IApiResultParseable;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class FileManagerTaskParser implements IApiResultParseable {

    public FileManagerTaskResponse parseFileManagerTask(HttpResponse response) {
        String body = null;
        FileManagerTaskResponse fileManagerTaskResponse = null;
        try {
            try {
                Gson gson = new Gson();
                body = EntityUtils.toString(response.getEntity(), "UTF-8");
                Logger.debug("FileManagerTaskParser", "FileManagerTaskParser = " + body);
                fileManagerTaskResponse = gson.fromJson(body, FileManagerTaskResponse.class);
            } catch (JsonSyntaxException exp) {
                throw new JSONException(exp.getMessage());
            } catch (JsonIOException exp) {
                throw new IOException(exp.getMessage());
            } catch (IllegalArgumentException exp) {
                throw new JSONException(exp.getMessage());
            }
            
            // An empty body makes fromJson return null, which is reported as a parse error.
            if(fileManagerTaskResponse == null) {
                throw new JSONException("FileManagerTaskParser JsonParser is null.");
            }
            
            if(fileManagerTaskResponse.errno != 0) {
                throw new RemoteException(fileManagerTaskResponse.errno, null);
            }
            
            return fileManagerTaskResponse;
        }catch (Throwable tr) {
            throw sneakyThrow(tr);
        }
    }

    @Override
    public Object parse(HttpResponse response) {
        return parseFileManagerTask(response);
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The erased cast throws the original throwable unchanged without the method declaring it.
        throw (T) thrown;
    }

}
