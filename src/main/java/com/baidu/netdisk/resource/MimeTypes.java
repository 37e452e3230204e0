/*
 * Holds one fixed resource id, inlined into callers at compile time.
 */
package com.baidu.netdisk.resource;

/**
 * 此类存放资源文件中mimetypes资源.
 */
public final class MimeTypes {
    public static final int mimetypes     = 2131034112;
}
