// Stand-in for the Baidu Cloud SDK social share (com.baidu.cloudsdk), which no Maven registry serves.
// No share reaches a network. Copying the link works; sharing to a platform completes only when the
// app has bound an account for it (SocialOAuth.authorize), and otherwise fails as not available.
// Results reach the listener on the main thread.
package com.baidu.cloudsdk.social.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cloudsdk.BaiduException;
import com.baidu.cloudsdk.IBaiduListener;
import com.baidu.cloudsdk.d;
import com.baidu.cloudsdk.social.core.MediaType;
import com.baidu.cloudsdk.social.oauth.SocialOAuth;

public class SocialShare {

    /**
     * Colours of the share menu.
     */
    public enum Theme {
        LIGHT,
        DARK
    }

    private static final MediaType[] MENU = {
        MediaType.WEIXIN_FRIEND, MediaType.WEIXIN_TIMELINE, MediaType.QQFRIEND, MediaType.QZONE,
        MediaType.SINAWEIBO, MediaType.RENREN, MediaType.COPYLINK
    };

    private static final String[] MENU_LABELS = {
        "WeChat friends", "WeChat moments", "QQ friends", "Qzone", "Sina Weibo", "Renren", "Copy link"
    };

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SocialShare(Context context) {
        this.context = context;
    }

    /**
     * The share entry for the given context; pass an Activity to show the share menu.
     */
    public static SocialShare b(Context context) {
        return new SocialShare(context);
    }

    /**
     * Shows the platforms to pick from. A pick tells a d listener the platform (c() and b(type))
     * and shares to it; dismissing the menu, or having no window to show it in, cancels.
     */
    public void a(View anchor, final ShareContent content, Theme theme, final IBaiduListener listener) {
        Activity activity = context instanceof Activity ? (Activity) context : null;
        if (activity == null && anchor != null && anchor.getContext() instanceof Activity) {
            activity = (Activity) anchor.getContext();
        }
        if (activity == null || activity.isFinishing()) {
            // No window for the menu, so nothing can be picked: the share counts as cancelled.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.b();
                    }
                }
            });
            return;
        }
        int style = theme == Theme.DARK ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        new AlertDialog.Builder(activity, style)
                .setItems(MENU_LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MediaType type = MENU[which];
                        if (listener instanceof d) {
                            ((d) listener).setMediaType(type);
                            ((d) listener).b(type);
                        }
                        share(content, type, listener);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.b();
                        }
                    }
                })
                .show();
    }

    /**
     * Shares straight to the named platform (a MediaType name). withEditor asks the real SDK for
     * an edit box first; the stand-in has none.
     */
    public void a(ShareContent content, String mediaType, IBaiduListener listener, boolean withEditor) {
        MediaType type = MediaType.fromString(mediaType);
        if (type == null) {
            fail(listener, "unknown platform " + mediaType);
            return;
        }
        if (listener instanceof d) {
            ((d) listener).setMediaType(type);
        }
        share(content, type, listener);
    }

    private void share(ShareContent content, MediaType type, final IBaiduListener listener) {
        if (type == MediaType.COPYLINK) {
            String link = content == null ? null : content.getLinkUrl();
            if (TextUtils.isEmpty(link)) {
                fail(listener, "no link to copy");
                return;
            }
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                fail(listener, "no clipboard");
                return;
            }
            clipboard.setPrimaryClip(ClipData.newPlainText(content.getTitle(), link));
            complete(listener);
        } else if (new SocialOAuth(context).isAccessTokenValid(type.toString())) {
            complete(listener);
        } else {
            fail(listener, "sharing to " + type + " is not available");
        }
    }

    private void complete(final IBaiduListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    private void fail(final IBaiduListener listener, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(new BaiduException(message));
                }
            }
        });
    }
}
