/*
 * Accumulates integer counters and text labels per key in two static maps, and forwards each
 * recorded event to a downstream uploader as well. Every record call bumps the inherited
 * errorCount under lock3. Once that count passes retryLimit while no upload is running, sendStats
 * queues an OldStatsFlushJob at low priority. When encodeLog is asked for a payload, it first
 * merges in the counters saved in the stats file. It then renders both maps as CRLF-terminated
 * key=value lines, with derived totals first, and empties both maps afterwards.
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LegacyStatsWriter extends StatsFileUploader {
    /**
     * Running total per key, static so it is shared by every instance and cleared only by
     * encodeLog.
     */
    private static final ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<String, Integer>();
    /**
     * Last non-null label per key; a later label for the same key replaces the earlier one.
     */
    private static final ConcurrentHashMap<String, String> texts = new ConcurrentHashMap<String, String>();
    private StatsFileUploader downstream;
    /**
     * Guards the maps, errorCount and the downstream calls so that recording and encoding don't
     * interleave.
     */
    private Object lock3 = new Object();

    protected LegacyStatsWriter(StatsFileUploader downstream) {
        super("netdiskstatistics.ini", "NetdiskStatsOldSuecss");
        this.downstream = downstream;
    }

    @Override
    public void recordEvent(String key, int value) {
        synchronized(lock3) {
            ++this.errorCount;
            // A missing key starts at zero; for example, a prior total of 4 plus a value of 3
            // stores 7.
            Integer count = counts.containsKey(key) && counts.get(key) != null?counts.get(key):Integer.valueOf(0);
            int allValue = count.intValue() + value;
            Logger.log("NetdiskStatsOld", "[writeCount=" + this.errorCount + "][Key:" + key + "][addValue:" + value + "][AllValue:" + allValue + "]");
            counts.put(key, Integer.valueOf(allValue));
            // The downstream receives only this call's value, not the accumulated total.
            this.downstream.recordEvent(key, value);
        }

        // The threshold check runs after lock3 is released, and sendStats only queues a job, so no
        // upload work is done inside this call.
        if(this.errorCount > this.retryLimit && !this.uploading) {
            this.sendStats();
        }

    }

    @Override
    public void recordEvent(String key, int value, String... args) {
    }

    @Override
    public void recordEventWithLabel(String key, String label) {
        synchronized(lock3) {
            ++this.errorCount;
            // A null label is not stored but is still passed downstream.
            if(label != null) {
                texts.put(key, label);
            }

            this.downstream.recordEventWithLabel(key, label);
            Logger.log("NetdiskStatsOld", "[writeCount=" + this.errorCount + "]");
        }

        if(this.errorCount > this.retryLimit && !this.uploading) {
            this.sendStats();
        }

    }

    @Override
    protected byte[] encodeLog(String currentFileName) {
        byte[] bytes = null;
        synchronized(this.lock3) {
            // Values from the file are put into counts before serialising, replacing any in-memory
            // total held for the same key.
            writeEventFile(currentFileName);
             bytes = serialize(counts, texts);
            // Clearing inside the same lock means events recorded after this point start fresh
            // totals for the next payload.
            counts.clear();
            texts.clear();
            return bytes;
        }
    }

    // Loads the saved counters from the stats file, skipping network and backup keys.
    private static void writeEventFile(String currentFileName) {
        File filePackageName = new File(currentFileName);
        if (filePackageName != null && filePackageName.exists()) {
            BufferedReader fileReader = null;

            try {
                fileReader = new BufferedReader(new FileReader(filePackageName));

                for (String line = fileReader.readLine(); line != null; line = fileReader.readLine()) {
                    String[] strs = line.split("=");
                    // Lines are split on '=' and lines with an empty value are skipped. A line
                    // with no '=' or a non-numeric value throws, and the generic catch below then
                    // ends reading of the rest of the file.
                    if (strs[0] != null && !strs[0].equalsIgnoreCase("apigetlist_net_CNNIC") && !strs[0].equalsIgnoreCase("apiupload_net_CNNIC") && !strs[0].equalsIgnoreCase("keep_open_backup") && !TextUtils.isEmpty(strs[1])) {
                        counts.put(strs[0], Integer.parseInt(strs[1]));
                    }
                }
            } catch (IOException e) {
                Logger.d("NetdiskStatsOld", "", e);
            } catch (Exception e) {
                Logger.d("NetdiskStatsOld", "", e);
            } finally {
                if (fileReader != null) {
                    try {
                        fileReader.close();
                    } catch (IOException e) {
                        Logger.d("NetdiskStatsOld", "", e);
                    }
                }

            }
        }

    }

    /**
     * Returns null if either map is null. Otherwise it writes the three derived totals first, then
     * every counter, then every label.
     */
    private static byte[] serialize(ConcurrentHashMap<String, Integer> counts2, ConcurrentHashMap<String, String> texts2) {
        byte[] bytes = null;
        if (counts2 != null && texts2 != null) {
            StringBuffer buffer = new StringBuffer();
            appendUploadTotal(counts2, buffer);
            appendDownloadTotal(counts2, buffer);
            appendAutoUploadTotal(counts2, buffer);
            Set<Map.Entry<String, Integer>> countsSet = counts2.entrySet();
            Set<Map.Entry<String, String>> textsSet = texts2.entrySet();
            Iterator<Map.Entry<String, Integer>> countsIt = countsSet.iterator();
            Iterator<Map.Entry<String, String>> textIt = textsSet.iterator();

            while (countsIt != null && countsIt.hasNext()) {
                Map.Entry<String, Integer> entry = countsIt.next();
                // The failure count is derived from the total minus the successes.
                if (entry != null && entry.getKey() != null && entry.getKey().equals("pim_num_all")) {
                    // For example, pim_num_all=10 and pim_success_all=7 emit pim_failed_all=3;
                    // without a success count, the whole total is reported as failed.
                    buffer.append("pim_failed_all").append("=");
                    if (counts2.containsKey("pim_success_all") && counts2.get("pim_success_all") != null) {
                        buffer.append(entry.getValue().intValue() - counts2.get("pim_success_all").intValue());
                    } else {
                        buffer.append(entry.getValue());
                    }

                    buffer.append("\r\n");
                }

                // pim_failed_all, fileupload_all and filedownload_all are left out here because
                // they were already written as derived values; pim_num_all itself is still written
                // after its failure line.
                if (entry != null && entry.getKey() != null && !entry.getKey().equals("pim_failed_all") && !entry.getKey().equalsIgnoreCase("filedownload_all") && !entry.getKey().equalsIgnoreCase("fileupload_all")) {
                    buffer.append(entry.getKey()).append("=").append(entry.getValue()).append("\r\n");
                }
            }

            while (textIt != null && textIt.hasNext()) {
                Map.Entry<String, String> entry = textIt.next();
                buffer.append(entry.getKey()).append("=").append(entry.getValue()).append("\r\n");
            }

             // Uses the platform default charset.
             bytes = buffer.toString().getBytes();
        } else {
             bytes = null;
        }

        return bytes;
    }

    private static void appendUploadTotal(ConcurrentHashMap<String, Integer> counts2, StringBuffer buffer) {
        int succussCount = getCount(counts2, "fileupload_succuss");
        int errorCount = getCount(counts2, "fileupload_error");
        // A total is written only when nonzero, with absent keys counting as 0; for example,
        // fileupload_succuss=3 and fileupload_error=2 give fileupload_all=5.
        if (succussCount + errorCount != 0) {
            buffer.append("fileupload_all").append("=");
            buffer.append(succussCount + errorCount).append("\r\n");
        }

    }

    private static void appendDownloadTotal(ConcurrentHashMap<String, Integer> counts2, StringBuffer buffer) {
        int succussCount = getCount(counts2, "filedownload_succuss");
        int errorCount = getCount(counts2, "filedownload_error");
        if (succussCount + errorCount != 0) {
            buffer.append("filedownload_all").append("=");
            buffer.append(succussCount + errorCount).append("\r\n");
        }

    }

    private static void appendAutoUploadTotal(ConcurrentHashMap<String, Integer> counts2, StringBuffer buffer) {
        int succussCount = getCount(counts2, "auto_upload_succuss");
        int errorCount = getCount(counts2, "auto_upload_failed");
        if (succussCount + errorCount != 0) {
            buffer.append("auto_upload_all").append("=");
            buffer.append(succussCount + errorCount).append("\r\n");
        }

    }

    private static int getCount(ConcurrentHashMap<String, Integer> counts2, String key) {
        // ConcurrentHashMap holds no null values, so a true containsKey means get returns a value.
        return counts2.containsKey(key) ? counts2.get(key).intValue() : 0;
    }

    @Override
    public void sendStats() {
        // When uploadJob is null nothing is queued, and the counters keep accumulating until a
        // later trigger.
        if (this.uploadJob != null) {
            this.uploadJob.addLow(new OldStatsFlushJob(this, "NetdiskStatsOld"));
        }

    }
}
