/*
 * An empty interface; implementing it adds no constants or methods.
 */
package com.baidu.netdisk.play.statistics;

public interface StatisticsKeys {
}
