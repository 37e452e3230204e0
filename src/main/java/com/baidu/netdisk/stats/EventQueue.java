package com.baidu.netdisk.stats;

import java.util.LinkedList;

/**
 * 移动统计事件队列，由EventSenderThread逐条取出发送
 */
class EventQueue {

    // Guarded by itself: the sender thread waits on it while it is empty.
    final LinkedList<String> events = new LinkedList<String>();

    private EventSenderThread sender;

    /**
     * 加入一条事件，并唤醒发送线程；发送线程在第一条事件到来时启动
     */
    void add(String event) {
        synchronized (events) {
            if (sender == null) {
                sender = new EventSenderThread(this);
                sender.setName("NetdiskStatsMTJ");
                sender.setDaemon(true);
                sender.start();
            }
            events.addLast(event);
            events.notify();
        }
    }
}
