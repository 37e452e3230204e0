/*
 * Collects counted statistics events in memory, keyed by one string built from the event type and
 * its optional tags, and turns them into an upload payload. recordEvent builds the key and adds
 * the count under lock2. Once the inherited counter reaches retryLimit while no upload is flagged,
 * sendStats queues a low-priority StatsUploadJob. encodeLog later reads key=value lines from the
 * given file, merges them into memory, serializes the result as CRLF-separated key=value lines and
 * clears the map, all under the same lock.
 */
package com.baidu.netdisk.stats;

import android.text.TextUtils;

import com.baidu.netdisk.kernel.a.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetdiskStatsNew extends StatsFileUploader {

    OnUpdateLog updateListener;

    // key: op=<type>@#other<n>=<tag>@#count, value: accumulated count
    private ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<String, Integer>();

    /**
     * Guards each read-then-write of counts and the merge, serialize and clear sequence in
     * encodeLog, so an increment cannot land between serializing and clearing.
     */
    private Object lock2 = new Object();

    protected NetdiskStatsNew() {
        super("netdiskstatisticsmutilfields.ini", "NetdiskStatsNewSuecss");
    }

    /**
     * 记录一条type级别的统计记录
     *
     * @param type
     */
    @Override
    public void recordEventWithLabel(String type, String label) {
        // A labelled event counts as one occurrence with the label as the only tag, e.g. ("share",
        // "wx") accumulates under op=share@#other0=wx@#count.
        recordEvent(type, 1, label);
    }

    /**
     * 记录一条type级别的统计事件，并附带多个统计信息
     *
     * @param type
     * @param count
     * @param tags
     */
    @Override
    public void recordEvent(String type, int count, String... tags) {
        // A null or empty type drops the event with only a debug log.
        if (TextUtils.isEmpty(type)) {
            Logger.debug("NetdiskStatsNew", "op is wrong.");
            return;
        }

        StringBuilder sb = new StringBuilder();
        // 存入op
        sb.append("op=" + type + "@#");
        // 如果有打TAG,存入TAG
        if (tags != null && tags.length > 0) {
            // Tags are numbered by position, so the same tags in another order give a different
            // key and a separate counter; type "upload" with tags {"a","b"} gives
            // op=upload@#other0=a@#other1=b@#count.
            for (int offset = 0; offset < tags.length; offset++) {
                sb.append("other" + offset + "=");
                sb.append(tags[offset]);
                sb.append("@#");
            }
        }
        sb.append("count");
        String key = sb.toString();
        recordEvent(key, count);
    }

    @Override
    public void recordEvent(String key, int count) {
        // The lookup and the put must happen together, otherwise two threads could both read the
        // old value and one addition would be lost; existing 3 plus count 2 stores 5.
        synchronized (lock2) {
            errorCount++;
            int value = count;
            if (counts.containsKey(key)) {
                value = counts.get(key) + count;
                counts.put(key, value);
            } else {
                counts.put(key, value);
            }
            Logger.debug("NetdiskStatsNew", "[writeCount=" + errorCount + "][Key:" + key + "][addValue:" + count + "][AllValue:" + value + "]");
        }

        if (errorCount >= retryLimit && !uploading) {
            sendStats();
        }
    }

    @Override
    protected byte[] encodeLog(String fileName) {

        synchronized (lock2) {
            // Counts saved in the file are folded in first, so the payload covers both file and
            // memory; a missing file yields null and only memory counts are used.
            ConcurrentHashMap<String, Integer> newCounts = writeEventFile(fileName);

            if (newCounts != null && newCounts.size() > 0) {
                mergeCounts(newCounts);
            }

            byte[] bytes = null;
            // Returns null when nothing has been counted; clearing hands the serialized counts
            // over to the caller.
            if (counts != null && counts.size() != 0) {
                bytes = serializeCounts(counts);
                counts.clear();
            }

            return bytes;
        }
    }

    /**
     * 合并新旧数据
     */
    private void mergeCounts(ConcurrentHashMap<String, Integer> newCounts) {
        Iterator<Map.Entry<String, Integer>> itrator = newCounts.entrySet().iterator();
        while (itrator != null && itrator.hasNext()) {
            Map.Entry<String, Integer> entry = itrator.next();
            // 对于旧的数据里面已经有的统计项，做合并
            if (counts.containsKey(entry.getKey())) {
                // Matching keys are summed, e.g. file value 4 plus memory value 2 stores 6.
                counts.put(entry.getKey(), entry.getValue() + counts.get(entry.getKey()));
            } else {
                // 对于旧的数据里面没有的统计项，则直接添加到新数据集合中
                counts.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 序列化数据成byte数组.
     *
     * @return 序列化后的byte数组.
     */
    private byte[] serializeCounts(ConcurrentHashMap<String, Integer> counts) {
        if (counts == null || counts.size() == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, Integer>> itrator = counts.entrySet().iterator();
        while (itrator != null && itrator.hasNext()) {
            Map.Entry<String, Integer> entry = itrator.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }

        // Encodes with the platform default charset.
        return sb.toString().getBytes();
    }

    /**
     * 读取文件数据
     */
    private ConcurrentHashMap writeEventFile(String fileName) {
        BufferedReader br = null;
        File f = new File(fileName);
        if (f == null || !f.exists()) {
            return null;
        }

        ConcurrentHashMap<String, Integer> countsFromFile = new ConcurrentHashMap<String, Integer>();

        try {
            br = new BufferedReader(new FileReader(f));
            String tmp = br.readLine();
            while (tmp != null) {
                // Splitting on the last '=' keeps the '=' signs inside the key:
                // "op=x@#other0=y@#count=7" gives key "op=x@#other0=y@#count" and value "7".
                // Reading stops at the first line with an empty key or value, and on an exception
                // the entries read so far are returned.
                String key = tmp.substring(0, tmp.lastIndexOf("="));
                String value = tmp.substring(tmp.lastIndexOf("=") + 1, tmp.length());
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    break;
                }
                countsFromFile.put(key, Integer.parseInt(value));
                tmp = br.readLine();
            }
        } catch (IOException e) {
            Logger.error("NetdiskStatsNew", "", e);
        } catch (Exception e) {
            Logger.error("NetdiskStatsNew", "", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException ex) {
                Logger.error("NetdiskStatsNew", "", ex);
            }
        }

        return countsFromFile;
    }

    @Override
    public void sendStats() {
        // With no upload job set, nothing is queued.
        if (uploadJob != null) {
            uploadJob.addLow(new StatsUploadJob(this, "NetdiskStatsNew"));
        }
    }

    public interface OnUpdateLog {
        void onLogUpdated();
    }
}
