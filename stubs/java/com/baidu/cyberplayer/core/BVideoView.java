// Stand-in for the Baidu CyberPlayer SDK (com.baidu.cyberplayer), which no Maven registry serves.
// A plain black View that decodes and downloads nothing. start() checks the path, then reports prepared,
// a startup buffering and playback whose position follows the clock for the stand-in duration, and ends
// with OnCompletionWithParam(COMPLETION_END). Times are in seconds. Callbacks run on the main thread.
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

import java.io.File;
import java.io.InputStream;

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
     * Length in seconds given to every video this stand-in plays.
     */
    public static final int DEFAULT_DURATION = 30;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    private static String accessKey;
    private static String secretKey;
    private static String playerLibPath;
    private static String coreLibPath;
    private static int standInDuration = DEFAULT_DURATION;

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

    /**
     * Length in seconds of the videos started after this call.
     */
    public static void setStandInDuration(int seconds) {
        standInDuration = Math.max(1, seconds);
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
     * An empty path, or a local file that cannot be read, reports an error and then completion
     * with the error code.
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
        duration = standInDuration;
        playedMs = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation || state != STATE_PREPARING) {
                    return;
                }
                state = STATE_PLAYING;
                runStartedAt = SystemClock.uptimeMillis();
                handler.postDelayed(endRunnable, remainingMs());
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                // Startup buffering. No bytes move, so the only speed reported is 0.
                info(MediaPlayer.MEDIA_INFO_BUFFERING_START);
                if (gen == generation && networkSpeedListener != null) {
                    networkSpeedListener.onNetworkSpeedUpdate(0);
                }
                if (gen == generation) {
                    info(MediaPlayer.MEDIA_INFO_BUFFERING_END);
                }
            }
        });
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

    /**
     * Ends the current video now, as if it had reached its end.
     */
    public void completePlayback() {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            finish(COMPLETION_END);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * In seconds; 0 until prepared.
     */
    public int getDuration() {
        return state == STATE_PLAYING || state == STATE_PAUSED ? duration : 0;
    }

    /**
     * In seconds; 0 when idle.
     */
    public int getCurrentPosition() {
        return state == STATE_PLAYING || state == STATE_PAUSED ? (int) (positionMs() / 1000) : 0;
    }

    /**
     * Moves a playing or paused video to the given second, kept within the video.
     */
    public void seekTo(int seconds) {
        if (state != STATE_PLAYING && state != STATE_PAUSED) {
            return;
        }
        playedMs = Math.max(0, Math.min(seconds, duration)) * 1000L;
        if (state == STATE_PLAYING) {
            runStartedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(endRunnable);
            handler.postDelayed(endRunnable, remainingMs());
        }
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
     * Remote URLs are taken as they are, since nothing is fetched. Local files and content URIs
     * must be readable.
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
