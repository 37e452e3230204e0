package com.baidu.netdisk.stats;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.File;
import java.util.LinkedList;

/**
 * Keeps one line per record (op=<op>@#<content>) for a stats type such as speed or video, and
 * appends the pending lines to its file before each upload; the file is removed once an upload
 * succeeds.
 */
public class StatsManager extends StatsFileUploader {

    private final LinkedList<String> lines = new LinkedList<String>();

    private final Object lock4 = new Object();

    private final String tag;

    StatsManager(String fileName, String userKey) {
        super(fileName, userKey);
        this.tag = userKey;
        // Lines left by a failed upload stay in the file and go with the next one.
        appendMode = true;
    }

    /**
     * 记录一条统计内容
     *
     * @param op 统计项名称
     * @param content 统计内容
     */
    public void record(String op, String content) {
        if (TextUtils.isEmpty(op)) {
            Logger.debug(tag, "op is wrong.");
            return;
        }

        synchronized (lock4) {
            errorCount++;
            lines.addLast("op=" + op + "@#" + content);
            Logger.debug(tag, "[writeCount=" + errorCount + "][op:" + op + "]");
        }

        if (errorCount >= retryLimit && !uploading) {
            sendStats();
        }
    }

    public void log(String op, String content) {
        record(op, content);
    }

    @Override
    public void recordEvent(String key, int value) {
        record(key, "count=" + value);
    }

    @Override
    public void recordEvent(String key, int value, String... tags) {
        StringBuilder sb = new StringBuilder();
        if (tags != null) {
            for (int offset = 0; offset < tags.length; offset++) {
                sb.append("other" + offset + "=").append(tags[offset]).append("@#");
            }
        }
        sb.append("count=").append(value);
        record(key, sb.toString());
    }

    @Override
    public void recordEventWithLabel(String key, String label) {
        record(key, label);
    }

    @Override
    protected byte[] encodeLog(String fileName) {
        synchronized (lock4) {
            // Nothing new and nothing left in the file: no upload.
            if (lines.isEmpty() && new File(fileName).length() == 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (String line : lines) {
                sb.append(line).append("\r\n");
            }
            lines.clear();
            return sb.toString().getBytes();
        }
    }

    @Override
    public void sendStats() {
        if (uploadJob != null) {
            uploadJob.addLow(new StatsFlushJob(this, tag));
        }
    }
}
