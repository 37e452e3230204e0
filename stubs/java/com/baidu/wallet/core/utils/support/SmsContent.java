// Stands in for the wallet SDK's SMS code reader (com.baidu.wallet.core.utils.support.SmsContent):
// when the SMS store changes, the newest inbox message is matched against the code pattern and a
// match is typed into the code field.
package com.baidu.wallet.core.utils.support;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContent extends ContentObserver {
    private final Activity activity;

    private final EditText codeInput;

    private String regEx;

    public SmsContent(Activity activity, Handler handler, EditText codeInput, String regEx) {
        super(handler);
        this.activity = activity;
        this.codeInput = codeInput;
        this.regEx = regEx;
    }

    public void updateRegEx(String regEx) {
        this.regEx = regEx;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[] {"body"}, null, null, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                Matcher matcher = Pattern.compile(regEx).matcher(cursor.getString(0));
                if (matcher.find()) {
                    String code = matcher.groupCount() > 0 ? matcher.group(1) : matcher.group();
                    codeInput.setText(code);
                    codeInput.setSelection(codeInput.getText().length());
                }
            }
        } catch (RuntimeException e) {
            // no permission to read SMS, or a pattern that does not compile: the code is typed by hand
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
