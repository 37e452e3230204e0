package com.baidu.netdisk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that refuses input past android:maxLength. The limit counts characters as the user
 * sees them (code points), so an emoji takes one place and is never cut in half; of a longer
 * insertion only the part that fits is kept. Without android:maxLength the input is not limited.
 */
public class LengthLimitedEditText extends EditText {
    private static final int[] ATTRS = new int[]{android.R.attr.maxLength};

    private int mMaxLength = -1;

    public LengthLimitedEditText(Context context) {
        super(context);
    }

    public LengthLimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LengthLimitedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mMaxLength = a.getInt(0, -1);
        a.recycle();
        if (mMaxLength >= 0) {
            // Takes the place of the platform's filter, which counts UTF-16 units.
            setFilters(new InputFilter[]{new CodePointLengthFilter()});
        }
    }

    private class CodePointLengthFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int kept = Character.codePointCount(dest, 0, dest.length())
                    - Character.codePointCount(dest, dstart, dend);
            int room = mMaxLength - kept;
            if (room <= 0) {
                return "";
            }
            if (Character.codePointCount(source, start, end) <= room) {
                // Accept the insertion as it is.
                return null;
            }
            return source.subSequence(start, Character.offsetByCodePoints(source, start, room));
        }
    }
}
