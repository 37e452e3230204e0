package com.baidu.netdisk.play.localfile.base.ui;

import android.view.View;

import com.baidu.netdisk.kernel.util.CollectionUtils;
import com.baidu.netdisk.play.NetDiskPlayApplication;
import com.baidu.netdisk.play.R;
import com.baidu.netdisk.play.localfile.base.model.TimelineClusterInfo;
import com.baidu.netdisk.play.localfile.base.model.TimelineItem;

import java.util.LinkedList;
import java.util.List;

/**
 * The helper for timeline adapter
 * This helper builds the timeline items and formats dates
 */
public class TimelineAdapterHelper {
	/**
	 * Indexes of header rows in the last list built. Replaced by every buildItems call.
	 */
	private List<Integer> sectionPositions = new LinkedList<Integer>();

	/**
	 * Build the timeline items[in the list], see {@link TimelineItem} for more details
	 * 
	 * @param source the timeline cluster info source
	 * @param columns the number of columns per row
	 * @return null if source is null
	 */
	public List<TimelineItem> buildItems(TimelineClusterInfo[] source, int columns) {
		if (source == null) {
			return null;
		}
		List<TimelineItem> dest = new LinkedList<TimelineItem>();
		List<Integer> sectionPositions = new LinkedList<Integer>();
		for (TimelineClusterInfo cluster : source) {
			if (cluster.count <= columns) {
				// the whole cluster fits in one header row
				TimelineItem separatorItem = new TimelineItem();
				separatorItem.header = true;
				separatorItem.offset = computeNextOffset(dest);
				separatorItem.length = cluster.count;
				separatorItem.cluster = cluster;
				sectionPositions.add(dest.size());
				dest.add(separatorItem);
			} else {
				// split the cluster into rows
				int numOfRowsPerCluster = cluster.count / columns;
				int rest = cluster.count % columns;
				if (rest != 0) {
					numOfRowsPerCluster += 1;
				}
				for (int i = 0; i < numOfRowsPerCluster; i++) {
					TimelineItem item = new TimelineItem();
					item.cluster = cluster;
					item.offset = computeNextOffset(dest);

					// compute the length
					if (i == numOfRowsPerCluster - 1) {
						// the last row in the cluster
						item.length = rest == 0 ? columns : rest;
					} else {
						// not the last row in the cluster
						item.length = columns;
					}

					if (i == 0) {
						// the first row is the cluster header
						item.header = true;
						sectionPositions.add(dest.size());
					}
					dest.add(item);
				}
			}
		}

		// The field is swapped only after the build is complete. The old list is cleared first, so
		// a list obtained earlier from getSectionPositions turns empty.
		this.sectionPositions.clear();
		this.sectionPositions = sectionPositions;

		return dest;
	}

	/**
	 * The next row starts where the previous row ends, or at 0 for the first row.
	 */
	private int computeNextOffset(List<TimelineItem> dest) {
		if (CollectionUtils.isEmpty(dest)) {
			return 0;
		} else {
			TimelineItem lastItem = dest.get(dest.size() - 1);
			return lastItem.offset + lastItem.length;
		}
	}

	public List<Integer> getSectionPositions() {
		return sectionPositions;
	}

	/**
	 * 7 gives "07" and 12 gives "12".
	 */
	public static String formatTwoDigits(int digit) {
		String text = String.valueOf(digit);
		if (digit < 10) {
			text = "0" + text;
		}
		return text;
	}

	/**
	 * 2015, 3 gives "2015.03". The year is not padded.
	 */
	public static String formatYearMonth(int year, int month) {
		StringBuilder shortTimeStr = new StringBuilder();
		shortTimeStr.append(year).append(".");
		if (month < 10) {
			shortTimeStr.append(0);
		}
		shortTimeStr.append(month);
		return shortTimeStr.toString();
	}

	public static String formatDate(int year, int month, int day) {
		String longTimeStr = null;
		// A non-positive year, month or day gives the localized no-date text.
		if (year <= 0 || month <= 0 || day <= 0) {
			longTimeStr = NetDiskPlayApplication.getInstance().getString(R.string.timeline_cluster_no_date);
		} else {
			// Drops the first two characters of the year, so 2015, 3, 7 gives "15.03.07".
			String shortYear = String.valueOf(year).substring(2);
			StringBuilder builder = new StringBuilder();
			builder.append(shortYear).append(".");
			if (month < 10) {
				builder.append(0);
			}
			builder.append(month).append(".");
			if (day < 10) {
				builder.append(0);
			}
			builder.append(day);
			longTimeStr = builder.toString();
		}
		return longTimeStr;
	}

	/**
	 * Interface for monitor the data change completed event
	 */
	public interface OnDataChangedFinishListener {
		/**
		 * Data change completed callback
		 */
		public void onDataChangedFinish();
	}

	/**
	 * Cluster click listener which ClusterInfo is clicked
	 */
	public interface OnTimelineCLusterClickListener {
		/**
		 * Called by PhotoClusterClickListener, and the pinned header status is reset after this
		 * returns.
		 */
		public void onClusterClick(int groupIndex, TimelineClusterInfo cluster);
	}

	/**
	 * Item click listener in timeline
	 */
	public interface OnTimelineItemClickListener {
		/**
		 * key is the value PhotoFragment toggles in the selection. groupIndex becomes the preview
		 * start position.
		 */
		public void onItemClick(View view, int groupIndex, int itemIndex, String key);
	}

	/**
	 * Item long click listener in timeline
	 */
	public interface OnTimelineItemLongClickListener {
		/**
		 * Receives only positions and no key, unlike the click and check listeners.
		 */
		public void onItemLongClick(View view, int groupIndex, int itemIndex);
	}
}
