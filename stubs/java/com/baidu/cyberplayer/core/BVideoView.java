// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer), which no Maven registry serves.
// A plain black View that decodes nothing. start() checks the path and reads the video's length where
// the source is an HLS playlist (the sum of its #EXTINF lines; a remote one is fetched with the custom
// header and user agent), else takes DEFAULT_DURATION; then it reports prepared, a startup buffering and
// playback whose position follows the clock for that length, and ends with
// OnCompletionWithParam(COMPLETION_END). Times are in seconds. Callbacks run on the main thread.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class BVideoView extends View {

    private static final String TAG = "BVideoView";

    /**
     * OnCompletionWithParam codes: stopped by stopPlayback, played to the end, and the errors
     * (also passed to onError as "what").
     */
    public static final int COMPLETION_STOPPED = 0;
    public static final int COMPLETION_END = 307;
    public static final int MEDIA_ERROR_NO_INPUTFILE = 301;
    public static final int MEDIA_ERROR_INVALID_INPUTFILE = 302;

    /**
     * Length in seconds of a video whose source is not a playlist: its length would need decoding.
     */
    private static final int DEFAULT_DURATION = 30;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    private static String accessKey;
    private static String secretKey;
    private static String playerLibPath;
    private static String coreLibPath;

    /**
     * Listeners and state are touched from the main thread only, except the setters.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnPreparedListener preparedListener;
    private OnCompletionWithParamListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnNetworkSpeedListener networkSpeedListener;

    private String videoPath;
    private String playingUrl;
    private String savePath;
    private int saveMode;
    private boolean pauseCache;
    private String customHttpHeader;
    private String userAgent;
    private int logLevel;
    private int decodeMode;
    private boolean cacheInfoShown;

    private volatile int state = STATE_IDLE;
    private int duration;

    /**
     * Played time in ms before the current run, and the uptime at which the current run began.
     */
    private long playedMs;
    private long runStartedAt;

    /**
     * Bumped by every start and stop, so callbacks posted for an older playback are dropped.
     */
    private int generation;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                finish(COMPLETION_END);
            }
        }
    };

    public BVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public static void setAKSK(String ak, String sk) {
        accessKey = ak;
        secretKey = sk;
    }

    /**
     * Paths of the native player libraries; the stand-in loads none.
     */
    public static void setNativeLibsFileName(String playerLib, String coreLib) {
        playerLibPath = playerLib;
        coreLibPath = coreLib;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    public void showCacheInfo(boolean show) {
        cacheInfoShown = show;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /**
     * Where the real player caches the stream; nothing is downloaded, so nothing is written.
     */
    public void setSavePath(String path, int mode) {
        savePath = path;
        saveMode = mode;
    }

    public void setPauseCache(boolean pause) {
        pauseCache = pause;
    }

    public void setCustomHttpHeader(String header) {
        customHttpHeader = header;
    }

    public void setUserAgent(String agent) {
        userAgent = agent;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener listener) {
        networkSpeedListener = listener;
    }

    /**
     * The URL taken by the last start(), or null before any.
     */
    public String getCurrentPlayingUrl() {
        return playingUrl;
    }

    /**
     * Plays the path set last. A paused video resumes; a video being prepared or playing goes on.
     * An empty path, a local file that cannot be read, or a remote one that does not answer 2xx,
     * reports an error and then completion with the error code.
     */
    public void start() {
        if (state == STATE_PAUSED) {
            resume();
            return;
        }
        if (state != STATE_IDLE) {
            return;
        }
        final int gen = ++generation;
        playingUrl = videoPath;
        final int error = checkPath(videoPath);
        if (error != 0) {
            Log.w(TAG, "cannot play " + videoPath);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation) {
                        reportError(error);
                    }
                }
            });
            return;
        }
        state = STATE_PREPARING;
        playedMs = 0;
        final String path = videoPath;
        final String header = customHttpHeader;
        final String agent = userAgent;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int seconds = readDuration(path, header, agent);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prepared(gen, seconds);
                    }
                });
            }
        }, TAG).start();
    }

    /**
     * seconds is the video's length, or -1 when its source could not be read.
     */
    private void prepared(int gen, int seconds) {
        if (gen != generation || state != STATE_PREPARING) {
            return;
        }
        if (seconds < 0) {
            Log.w(TAG, "cannot read " + playingUrl);
            generation++;
            state = STATE_IDLE;
            reportError(MEDIA_ERROR_INVALID_INPUTFILE);
            return;
        }
        duration = seconds;
        state = STATE_PLAYING;
        runStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(endRunnable, remainingMs());
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        // Startup buffering. No segment is fetched, so the only speed reported is 0.
        info(MediaPlayer.MEDIA_INFO_BUFFERING_START);
        if (gen == generation && networkSpeedListener != null) {
            networkSpeedListener.onNetworkSpeedUpdate(0);
        }
        if (gen == generation) {
            info(MediaPlayer.MEDIA_INFO_BUFFERING_END);
        }
    }

    public void pause() {
        if (state != STATE_PLAYING) {
            return;
        }
        playedMs = positionMs();
        state = STATE_PAUSED;
        handler.removeCallbacks(endRunnable);
    }

    public void resume() {
        if (state != STATE_PAUSED) {
            return;
        }
        state = STATE_PLAYING;
        runStartedAt = SystemClock.uptimeMillis();
        handler.postDelayed(endRunnable, remainingMs());
    }

    /**
     * Stops a video that is prepared, playing or paused; completion follows with
     * COMPLETION_STOPPED. Does nothing when idle.
     */
    public void stopPlayback() {
        if (state == STATE_IDLE) {
            return;
        }
        generation++;
        state = STATE_IDLE;
        handler.removeCallbacks(endRunnable);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (completionListener != null) {
                    completionListener.OnCompletionWithParam(COMPLETION_STOPPED);
                }
            }
        });
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * In seconds; 0 when idle.
     */
    public int getCurrentPosition() {
        return state == STATE_PLAYING || state == STATE_PAUSED ? (int) (positionMs() / 1000) : 0;
    }

    private long positionMs() {
        long ms = playedMs;
        if (state == STATE_PLAYING) {
            ms += SystemClock.uptimeMillis() - runStartedAt;
        }
        return Math.min(ms, duration * 1000L);
    }

    private long remainingMs() {
        return Math.max(0, duration * 1000L - positionMs());
    }

    private void finish(int code) {
        generation++;
        state = STATE_IDLE;
        handler.removeCallbacks(endRunnable);
        if (completionListener != null) {
            completionListener.OnCompletionWithParam(code);
        }
    }

    /**
     * As with MediaPlayer, completion follows unless the error listener handled the error.
     */
    private void reportError(int what) {
        boolean handled = errorListener != null && errorListener.onError(what, 0);
        if (!handled && completionListener != null) {
            completionListener.OnCompletionWithParam(what);
        }
    }

    private void info(int what) {
        if (infoListener != null) {
            infoListener.onInfo(what, 0);
        }
    }

    /**
     * Remote URLs are read later, by readDuration. Local files and content URIs must be readable.
     */
    private int checkPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return MEDIA_ERROR_NO_INPUTFILE;
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(scheme == null ? path : uri.getPath());
            return file.isFile() && file.canRead() ? 0 : MEDIA_ERROR_INVALID_INPUTFILE;
        }
        if ("content".equals(scheme) || "android.resource".equals(scheme)) {
            try {
                InputStream in = getContext().getContentResolver().openInputStream(uri);
                if (in == null) {
                    return MEDIA_ERROR_INVALID_INPUTFILE;
                }
                in.close();
                return 0;
            } catch (Exception e) {
                return MEDIA_ERROR_INVALID_INPUTFILE;
            }
        }
        return 0;
    }

    /**
     * Runs off the main thread. A remote source must answer 2xx; a local one was checked by
     * checkPath.
     */
    private int readDuration(String path, String header, String agent) {
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        InputStream in = null;
        try {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
                if (header != null) {
                    for (String line : header.split("\r\n")) {
                        int colon = line.indexOf(':');
                        if (colon > 0) {
                            connection.addRequestProperty(line.substring(0, colon).trim(),
                                    line.substring(colon + 1).trim());
                        }
                    }
                }
                if (agent != null) {
                    connection.setRequestProperty("User-Agent", agent);
                }
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    connection.disconnect();
                    return -1;
                }
                in = connection.getInputStream();
            } else if (scheme == null || "file".equals(scheme)) {
                in = new FileInputStream(scheme == null ? path : uri.getPath());
            } else {
                in = getContext().getContentResolver().openInputStream(uri);
            }
            return in == null ? -1 : playlistSeconds(in);
        } catch (Exception e) {
            Log.w(TAG, "reading " + path, e);
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The sum of the #EXTINF lengths when the stream is an HLS playlist, else DEFAULT_DURATION.
     */
    private static int playlistSeconds(InputStream in) throws IOException {
        byte[] head = new byte[7];
        int read = 0;
        while (read < head.length) {
            int count = in.read(head, read, head.length - read);
            if (count < 0) {
                break;
            }
            read += count;
        }
        if (read < head.length || !"#EXTM3U".equals(new String(head, "US-ASCII"))) {
            return DEFAULT_DURATION;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        double seconds = 0;
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.startsWith("#EXTINF:")) {
                int comma = line.indexOf(',');
                seconds += Double.parseDouble(line.substring(8, comma < 0 ? line.length() : comma).trim());
            }
        }
        return (int) Math.round(seconds);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionWithParamListener {
        /**
         * code: COMPLETION_STOPPED, COMPLETION_END, or the error code.
         */
        void OnCompletionWithParam(int code);
    }

    public interface OnErrorListener {
        /**
         * Returns true when the error was handled, so no completion follows.
         */
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        /**
         * what is MediaPlayer.MEDIA_INFO_BUFFERING_START or MEDIA_INFO_BUFFERING_END.
         */
        boolean onInfo(int what, int extra);
    }

    public interface OnNetworkSpeedListener {
        /**
         * Download speed while buffering.
         */
        void onNetworkSpeedUpdate(int speed);
    }
}
