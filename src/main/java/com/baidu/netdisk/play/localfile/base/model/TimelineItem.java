package com.baidu.netdisk.play.localfile.base.model;

/**
 * The timeline item model
 */
public class TimelineItem {
	/** offset of the item(column) in the whole item list */
	public int offset;

	/** the length of the item(column) */
	public int length;

	/** If true, it indicate this item is header of the cluster which this item belongs to */
	public boolean header;

	/** The cluster which this item belongs to */
	public TimelineClusterInfo cluster;
}
