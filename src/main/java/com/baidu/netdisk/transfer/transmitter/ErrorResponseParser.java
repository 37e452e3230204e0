package com.baidu.netdisk.transfer.transmitter;

import com.baidu.netdisk.account.constant.AccountErrorCode;
import com.baidu.netdisk.base.network.MessageSender;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.transfer.transmitter.constant.ErrorMessages;
import com.baidu.netdisk.transfer.transmitter.throwable.StopRequestException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the error a PCS server answers a failed transfer request with:
 * {"error_code":..., "error_msg":...}.
 */
final class ErrorResponseParser {

    private static final String TAG = "ErrorResponseParser";

    private ErrorResponseParser() {
    }

    /**
     * The whole stream as UTF-8 text, closed afterwards; "" for a null stream.
     */
    static String readStream(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * error_code, else errno; -1 when the text holds neither.
     */
    static int parseErrorCode(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("error_code")) {
                return json.getInt("error_code");
            }
            if (json.has("errno")) {
                return json.getInt("errno");
            }
        } catch (JSONException e) {
            Logger.debug(TAG, "not an error answer: " + response);
        }
        return -1;
    }

    static String parseErrorMessage(String response) {
        try {
            return new JSONObject(response).optString("error_msg", "");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * An answer refusing the account's sign-in ends every transfer: the app is told (message 500,
     * as for API requests) and the transfer stops.
     */
    static void handleErrorCode(int errorCode) throws StopRequestException {
        if (errorCode == AccountErrorCode.BDUSS_INVALID) {
            MessageSender.sendMessage(500, errorCode, 0);
            throw new StopRequestException(errorCode, ErrorMessages.getMessage(errorCode));
        }
    }
}
