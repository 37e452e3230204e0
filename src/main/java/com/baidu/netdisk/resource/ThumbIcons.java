/*
 * Holds fixed resource ids for the thumb_ set, one per file kind, rising without gaps from
 * thumb_apk to thumb_zip in name order. Callers inline them at compile time.
 */
package com.baidu.netdisk.resource;

/**
 * 此类存放资源文件中以"thumb_"开头的资源id.
 */
public final class ThumbIcons {
	public static final int thumb_apk         = 2131427443;
	public static final int thumb_bt          = 2131427444;
	public static final int thumb_doc         = 2131427445;
	public static final int thumb_html        = 2131427446;
	public static final int thumb_image       = 2131427447;
	public static final int thumb_music       = 2131427448;
	public static final int thumb_pdf         = 2131427449;
	public static final int thumb_ppt         = 2131427450;
	public static final int thumb_txt         = 2131427451;
	/**
	 * Spelled unknow, as in ListIcons' small and thumb sets, so lookups must use this exact name.
	 */
	public static final int thumb_unknow      = 2131427452;
	public static final int thumb_vcf         = 2131427453;
	public static final int thumb_video       = 2131427454;
	public static final int thumb_vsd         = 2131427455;
	public static final int thumb_xls         = 2131427456;
	public static final int thumb_zip         = 2131427457;
}
