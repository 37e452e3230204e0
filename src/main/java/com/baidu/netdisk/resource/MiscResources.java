/*
 * Holds fixed int resource ids whose names begin with neither icon_ nor thumb_: backup file names,
 * download and m3u8 suffixes, feed_type_ and type_ labels, and a few others. As static final ints
 * they are copied into calling code at compile time, so a changed id means rebuilding those
 * callers too.
 */
package com.baidu.netdisk.resource;

/**
 * 此类存放资源文件中其他开头的资源id.
 */
public final class MiscResources {
    /**
     * Ids rise in the same order the names sort, with gaps between groups, so they cannot be
     * derived from one another by a fixed offset.
     */
    public static final int backup_file_name             = 2131230798;
    public static final int backup_index_file_name       = 2131230799;
    public static final int baidu_album                  = 2131230801;
    public static final int download_m3u8_suffix         = 2131230974;
    public static final int download_suffix              = 2131230975;
    /**
     * The eleven feed_type_ entries form one gap-free run of ids, from bt to zip.
     */
    public static final int feed_type_bt                 = 2131231164;
    public static final int feed_type_doc                = 2131231165;
    public static final int feed_type_file               = 2131231166;
    public static final int feed_type_html               = 2131231167;
    public static final int feed_type_pdf                = 2131231168;
    public static final int feed_type_ppt                = 2131231169;
    public static final int feed_type_txt                = 2131231170;
    public static final int feed_type_vcf                = 2131231171;
    public static final int feed_type_vsd                = 2131231172;
    public static final int feed_type_xls                = 2131231173;
    public static final int feed_type_zip                = 2131231174;
    public static final int my_app_data                  = 2131231225;
    public static final int transmit_config              = 2131231368;
    /**
     * The type_ entries form another gap-free run, from type_all to type_video.
     */
    public static final int type_all                     = 2131231369;
    public static final int type_app                     = 2131231370;
    public static final int type_audio                   = 2131231371;
    public static final int type_bt                      = 2131231372;
    public static final int type_document                = 2131231373;
    public static final int type_folder                  = 2131231374;
    public static final int type_other                   = 2131231375;
    public static final int type_pic                     = 2131231376;
    public static final int type_video                   = 2131231377;
    public static final int video_m3u8_suffix            = 2131231418;
}
