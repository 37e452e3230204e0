package com.baidu.netdisk.widget;

import static org.junit.Assert.assertEquals;

import android.util.AttributeSet;

import com.baidu.netdisk.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LengthLimitedEditTextTest {

    @Test
    public void refusesInputPastMaxLengthCountingEmojiAsOne() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.maxLength, "5")
                .build();
        LengthLimitedEditText editText = new LengthLimitedEditText(RuntimeEnvironment.getApplication(), attrs);

        // Only the part of a long insertion that fits is kept; then nothing more goes in.
        editText.setText("abc");
        editText.append("defg");
        assertEquals("abcde", editText.getText().toString());
        editText.append("x");
        assertEquals("abcde", editText.getText().toString());

        // An emoji (two UTF-16 units) takes one place and is not cut in half.
        editText.setText("abc");
        editText.append("\uD83D\uDE00\uD83D\uDE00\uD83D\uDE00");
        assertEquals("abc\uD83D\uDE00\uD83D\uDE00", editText.getText().toString());
    }
}
