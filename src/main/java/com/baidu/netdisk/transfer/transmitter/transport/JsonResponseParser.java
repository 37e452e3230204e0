/*
 * Parses the JSON body of a TransferResponse in place. It stores errno, or error_code when errno
 * is absent, on the response. When one of these keys exists and its value is neither -25 nor -6,
 * it switches on the response type to fill the items: types 4 and 42 add a FileNode and set fs_id
 * and path on the response, and type 34 collects the strings of block_list. Any exception that
 * escapes parsing sets errno to 10001.
 */
package com.baidu.netdisk.transfer.transmitter.transport;

import com.baidu.netdisk.account.constant.AccountErrorCode;
import com.baidu.netdisk.cloudfile.constant.NetdiskErrorCode;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求返回值解析
 *
 */
public class JsonResponseParser implements AccountErrorCode, NetdiskErrorCode {
	/**
	 * 解析请求系列
	 * 
	 * @param response
	 */
	public static void parse(final TransferResponse response) {
		try {
			Logger.info("JSONParser", "response type:" + response.getType());
			Logger.info("JSONParser", "response raw content:" + response.getContent());
			JSONObject jsonObject = new JSONObject(response.getContent());
			boolean hasErrorno = jsonObject.has("errno");
			boolean hasErrorCode = jsonObject.has("error_code");
			// A body with neither key keeps the response's default errno and gets no items.
			if (hasErrorno || hasErrorCode) {
				int errorno = -1;
				if (hasErrorno) {
					int i = jsonObject.getInt("errno");
					errorno = i;
				} else {
					int i = jsonObject.getInt("error_code");
					errorno = i;
				}

				Logger.info("JSONParser", "errro no " + errorno);
				response.setErrno(errorno);

				// For these two codes the errno is still recorded, but no items are parsed.
				if (errorno == -25 || errorno == -6) {
				    Logger.debug("JSONParser", new StringBuilder().append("errno:")
					        .append(errorno).toString());
				} else {
					switch (response.getType()) {
					case 4: {
					    parseCreateFile(response, jsonObject);
						break;
					}

					case 34: {
						parseBlockList(response, jsonObject);
						break;
					}
					case 42: {
					    parseCreateFile(response, jsonObject);
                        break;
                    }
					
					
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			// Reached for a body that is not JSON or for a null body. Failures inside
			// parseBlockList, and JSONExceptions inside parseCreateFile, are caught there instead,
			// so the parsed errno is kept.
			response.setErrno(10001);
			Logger.warn("JSONParser", "", e);
		}
	}
	    /**
	     * 解析Block列表.
	     * 
	     * @param resp
	     * @param jobj
	     */
    private static void parseBlockList(TransferResponse resp, JSONObject jobj) {
        try {
            // A missing block_list throws here, which clears success and leaves the items empty.
            JSONArray array = jobj.getJSONArray("block_list");
            if (array != null) {
                for (int i = 0; i < array.length(); ++i) {
                    Object obj = array.opt(i);
                    // Entries that are not strings are skipped.
                    if (obj instanceof String) {
                        resp.addItem(obj);
                    }
                }
            }
        } catch (Exception e) {
            resp.success = false;
            Logger.warn("JSONParser", "", e);
        }

    }
	/**
	 * 解析创建文件
	 * 
	 * @param resp
	 * @param jobj
	 */
	private static void parseCreateFile(final TransferResponse resp, final JSONObject jobj) {
	    try {
	        Logger.verbose("JSONParser", "parseCreateFile: " + jobj.toString());
	        FileNode fileNode = new FileNode();
	        // fs_id is stored on the node as a string here and on the response as a long further
	        // down.
	        if (jobj.has("fs_id")) {
	            fileNode.setFileId(jobj.getString("fs_id"));
	        }
	        if (jobj.has("path")) {
	            // The file name is taken from the raw path, while the stored path is the
	            // normalized one.
	            fileNode.setFileName(PathUtils.getFileName(jobj.getString("path")));
	            fileNode.setPath(PathUtils.normalizePath(jobj.getString("path")));
	            
	        }
	        if (jobj.has("ctime")) {
	            fileNode.setServerCtime(jobj.getLong("ctime"));
	        }
	        if (jobj.has("mtime")) {
                fileNode.setServerMtime(jobj.getLong("mtime"));
            }

	        if (jobj.has("fs_id")) {
	            resp.setFsId(jobj.getLong("fs_id"));
	        }
	        if (jobj.has("path")) {
	            resp.setPath(jobj.getString("path"));
	        }
            // Reached only if none of the reads above threw. A JSONException leaves no item and
            // does not change errno.
            resp.addItem(fileNode);
	    } catch (JSONException e) {
	        Logger.warn("JSONParser", "", e);
	    }
	}
}
