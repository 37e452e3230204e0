/*
 * Produces endpoint URLs, URL format strings and passport identifiers for the network layer. Most
 * getters read one DebugSetConfig key, and when the value is neither null nor empty they replace
 * the default host inside a fixed URL with the trimmed value. Otherwise they return the fixed URL.
 * Format strings keep %s slots that callers fill with String.format, as buildUnzipDownloadUrl
 * does. AppInfo.buildExtra is concatenated into the format constants as app_id.
 */
package com.baidu.netdisk.base.network;

import android.net.Uri;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.kernel.AppInfo;
import com.baidu.netdisk.kernel.a.DebugSetConfig;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.media.PathUtils;
import com.baidu.netdisk.kernel.net.RequestCommonParams;
import com.baidu.sapi2.utils.enums.Domain;

// Each getter swaps in a domain from the debug settings when one is configured
public class UrlBuilder {
    /**
     * Ignores debug settings, and each value is Uri-encoded before it is placed in the fixed
     * query.
     */
    public static String getStatisticsUrl() {
        return String.format("http://update.pan.baidu.com/statistics"
                        + "?clienttype=%s&devuid=%s&channel=%s&version=%s",
                Uri.encode(RequestCommonParams.getClientType()), Uri.encode(AppInfo.fallback),
                Uri.encode(RequestCommonParams.getChannel()),
                Uri.encode(AppInfo.appVersion));
    }

    /**
     * The returned format has two %s slots, path then size. An override replaces only the host
     * part.
     */
    public static String getThumbnailUrl() {
        String domain = DebugSetConfig.getInstance().getSetting("pcs_domain");
        String result;
        if (domain != null && !"".equals(domain)) {
            result = thumbnailFormat.replace("pcs.baidu.com", domain.trim());
        } else {
            result = thumbnailFormat;
        }
        return result;
    }

    /**
     * Positional slots: 1 and 2 add an extra name=value pair, 3 is type and 4 is path.
     * streamingFormat below drops the pair, and its type and path become 1 and 2.
     */
    private static final String streamingWithParamsFormat =
            "http://pcs.baidu.com/rest/2.0/pcs/file?method=streaming&app_id="
            + AppInfo.buildExtra + "&%1$s=%2$s&type=%3$s&path=%4$s";
    private static final String streamingFormat =
            "http://pcs.baidu.com/rest/2.0/pcs/file?method=streaming&app_id="
            + AppInfo.buildExtra + "&type=%1$s&path=%2$s";

    /**
     * Public, so callers can format it directly; doing so skips the pcs_domain override that
     * getUnzipDownloadUrl applies.
     */
    public static final String unzipDownloadFormat =
            "http://pcs.baidu.com/rest/2.0/pcs/file?method=unzipdownload&path=%s&subpath=%s&app_id="
            + AppInfo.buildExtra;

    public static String getUnzipDownloadUrl() {
        String domain = DebugSetConfig.getInstance().getSetting("pcs_domain");
        if (domain != null && !"".equals(domain)) {
            return unzipDownloadFormat.replace("pcs.baidu.com", domain.trim());
        } else {
            return unzipDownloadFormat;
        }
    }

    /**
     * The upload format's host is c.pcs.baidu.com, so only its pcs.baidu.com suffix is replaced:
     * an override dev.host gives c.dev.host.
     */
    public static String getUploadTmpUrl() {
        String domain = DebugSetConfig.getInstance().getSetting("pcs_domain");
        if (domain != null && !"".equals(domain)) {
            return uploadTmpFormat.replace("pcs.baidu.com", domain.trim());
        } else {
            return uploadTmpFormat;
        }
    }

    /**
     * The returned format has three %s slots, filled in order as host, method and path; ec=1 and
     * check_blue=1 are fixed.
     */
    public static String getPcsFileUrl() {
        String domain = DebugSetConfig.getInstance().getSetting("pcs_domain");
        String result;
        if (domain != null && !"".equals(domain)) {
            result = pcsFileFormat.replace("pcs.baidu.com", domain.trim());
        } else {
            result = pcsFileFormat;
        }
        return result;
    }

    /**
     * pan_domain also drives the share, rest, image, host, connect-image, director and three vip
     * getters, so one setting moves all of them together.
     */
    public static String getPanApiUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/api/".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/api/";
        }
        return result;
    }
    
    /**
     * Same default as getPanApiUrl, but it reads report_domain. Setting only one of the two keys
     * moves only that URL.
     */
    public static String getReportUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("report_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/api/".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/api/";
        }
        return result;
    }

    public static String getPanShareUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/share/".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/share/";
        }
        return result;
    }
    
    public static String getPanRestUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/rest/".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/rest/";
        }
        return result;
    }

    public static String getPanImageUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/api/image/".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/api/image/";
        }
        return result;
    }

    /**
     * Read from its own key, dss_domain, so it moves apart from the other pan URLs.
     */
    public static String getDssUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("dss_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/rest/2.0/dss/".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/rest/2.0/dss/";
        }
        return result;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, matching the explicit checks in the other
     * getters.
     */
    public static String getCloudP2pUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("cloud_p2p_domain");
        if (!TextUtils.isEmpty(domain)) {
            result = "http://pan.baidu.com/".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/";
        }
        return result;
    }

    /**
     * Unlike the other pan bases it has no trailing slash, so callers must supply a path's leading
     * slash.
     */
    public static String getPanHost() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com";
        }
        return result;
    }

    public static String getConnectImageUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            // Only the host is swapped; the fixed query string stays as built.
            result = connectImageUrl.replace("pan.baidu.com", domain.trim());
        } else {
            result = connectImageUrl;
        }
        return result;
    }

    /**
     * The trimmed debug value itself is returned, not spliced into a URL. Without it, the value
     * comes from AccountUtils.getAppId().
     */
    public static String getPassportKey() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("passport_key");
        if (domain != null && !"".equals(domain)) {
            result = domain.trim();
        } else {
            result = AccountUtils.getAppId();
        }
        return result;
    }

    /**
     * Falls back to AccountUtils.getAppKey() when passport_tpl is unset or empty.
     */
    public static String getPassportTpl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("passport_tpl");
        if (domain != null && !"".equals(domain)) {
            result = domain.trim();
        } else {
            result = AccountUtils.getAppKey();
        }
        return result;
    }

    /**
     * Falls back to AccountUtils.getAppSecret() when passport_appid is unset or empty.
     */
    public static String getPassportAppId() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("passport_appid");
        if (domain != null && !"".equals(domain)) {
            result = domain.trim();
        } else {
            result = AccountUtils.getAppSecret();
        }
        return result;
    }

    /**
     * rd_passport and qa_passport select their environments. An empty value or any other string, a
     * typo included, falls back to online.
     */
    public static Domain getEnvDomain() {
        String domain = DebugSetConfig.getInstance().getSetting("env_type");
        if (TextUtils.isEmpty(domain)) {
            return Domain.DOMAIN_ONLINE;
        } else if ("rd_passport".equals(domain)) {
            return Domain.DOMAIN_RD;
        } else if ("qa_passport".equals(domain)) {
            return Domain.DOMAIN_QA;
        } else {
            return Domain.DOMAIN_ONLINE;
        }
    }

    public static String getDirectorUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/director/".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/director/";
        }
        return result;
    }

    public static String getVipUserUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/wap/vip/user".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/wap/vip/user";
        }
        return result;
    }

    public static String getVipDyUserUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/wap/vip/dyuser".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/wap/vip/dyuser";
        }
        return result;
    }

    public static String getVipBuyUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pan_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://pan.baidu.com/wap/vip/buy".replace("pan.baidu.com", domain.trim());
        } else {
            result = "http://pan.baidu.com/wap/vip/buy";
        }
        return result;
    }

    public static String getPcsBaseUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("pcs_domain");
        if (domain != null && !"".equals(domain)) {
            result = "http://" + domain.trim() + "/rest/2.0/pcs/file";
        } else {
            result = "http://pcs.baidu.com/rest/2.0/pcs/file";
        }
        return result;
    }
    
    /**
     * Reads yun_domain. With an override the scheme is first lowered from https to http and then
     * the host is replaced; the default stays https.
     */
    public static String getMembershipUrl() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("yun_domain");
        if (domain != null && !"".equals(domain)) {
            result = "https://pan.baidu.com/rest/2.0/membership".replace("https://", "http://").replace("pan.baidu.com", domain.trim());
        } else {
            result = "https://pan.baidu.com/rest/2.0/membership";
        }
        return result;
    }
    
    /**
     * The debug value counts only when Logger.isDebug() is true, and it is returned untrimmed; in
     * every other case AppInfo.reserved is used.
     */
    public static String getPushAppId() {
        String result = null;
        String domain = DebugSetConfig.getInstance().getSetting("push_appid");
        if (!Logger.isDebug() || domain == null || "".equals(domain)) {
            result = AppInfo.reserved;
        } else {
            result = domain;
        }
        return result;

    }

    /**
     * Removes every occurrence of path plus separator from subpath, then puts one separator in
     * front. With a / separator, path /a.zip and subpath /a.zip/b/c.txt give /b/c.txt.
     */
    public static String buildUnzipDownloadUrl(String path, String subpath) {
        String fullSubpath = PathUtils.SEPARATOR
                + subpath.replace((path + PathUtils.SEPARATOR), "");
        // Path and subpath are each Uri-encoded before formatting, and devuid follows the fixed
        // app_id at the end.
        return String.format(
                UrlBuilder.getUnzipDownloadUrl(),
                Uri.encode(path),
                Uri.encode(fullSubpath))
                + "&devuid=" + Uri.encode(AppInfo.fallback);
    }

    /**
     * Unlike the other formats the host is itself a %s slot, so the caller supplies it.
     */
    private static final String pcsFileFormat =
            "http://%s/rest/2.0/pcs/file?method=%s&path=%s&app_id="
            + AppInfo.buildExtra + "&ec=1&check_blue=1";
    /**
     * Quality is fixed at 80; callers pass path, then size.
     */
    private static final String thumbnailFormat =
            "http://pcs.baidu.com/rest/2.0/pcs/thumbnail?method=generate&path=%s&quality=80&size=%s&app_id="
            + AppInfo.buildExtra;
    private static final String uploadTmpFormat =
            "http://c.pcs.baidu.com/rest/2.0/pcs/file?method=upload&type=tmpfile&dir=%s&filename=%s&app_id="
            + AppInfo.buildExtra;
    /**
     * Adds ondup=overwrite to the tmpfile upload format. uploadFormat below is the same upload
     * without type=tmpfile.
     */
    private static final String uploadTmpOverwriteFormat = uploadTmpFormat + "&ondup=overwrite";
    private static final String uploadFormat =
            "http://c.pcs.baidu.com/rest/2.0/pcs/file?method=upload&dir=%s&filename=%s&app_id="
            + AppInfo.buildExtra;

    private static final String connectImageUrl = "http://pan.baidu.com/res/static/thirdparty/connect.jpg?t=" + Uri.encode("%@");
}
