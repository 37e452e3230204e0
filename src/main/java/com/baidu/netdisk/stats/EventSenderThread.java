/*
 * Consumer thread that drains the string events of a shared EventQueue and reports each one
 * through StatService.onEvent. It skips an event that was already sent earlier on the same
 * calendar day. It uses the queue's event list as its monitor, blocking on it until something is
 * queued. Each event's last send time is kept in AnonymousConfigStorage under the event string
 * itself.
 */
package com.baidu.netdisk.stats;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.BaseApplication;
import com.baidu.netdisk.kernel.a.Logger;
import com.baidu.netdisk.kernel.storage.config.AnonymousConfigStorage;

import java.util.Calendar;
import java.util.Date;

/**
 * 统计事件发送线程
 */
class EventSenderThread extends Thread {

    final EventQueue queue;

    EventSenderThread(EventQueue queue) {
        this.queue = queue;
    }

    @Override
    public void run() {
        while (true) {
            try {
                synchronized (queue.events) {
                    // The wait is entered only when the list is empty. The size is checked again
                    // after waking, because a wakeup does not guarantee that an element is
                    // present.
                    if (queue.events.size() == 0) {
                        queue.events.wait();// 取到锁后便开始从LinkedList的第一个开始取，若没有等待。
                    }

                    // 发送动作
                    if (queue.events.size() > 0) {
                        boolean postEvent = false;
                        String event = queue.events.removeFirst();
                        // 第一条事件、跨天同样事件允许发送
                        long lastSendTime = AnonymousConfigStorage.getInstance().getLong(event);
                        // A stored time of zero or less counts as never sent, so the first
                        // occurrence of an event is always posted.
                        if (lastSendTime > 0L) {
                            Date old = new Date(lastSendTime);
                            Calendar oldCal = Calendar.getInstance();
                            oldCal.setTime(old);

                            Date now = new Date();
                            Calendar nowCal = Calendar.getInstance();
                            nowCal.setTime(now);

                            int oldYear = oldCal.get(Calendar.YEAR);
                            int newYear = nowCal.get(Calendar.YEAR);

                            int oldDay = oldCal.get(Calendar.DAY_OF_YEAR);
                            int newDay = nowCal.get(Calendar.DAY_OF_YEAR);
                            // Example: last sent on day 120 and now day 120 of the same year, so
                            // neither test passes and the event is dropped. On day 121, or on day
                            // 1 of the next year, it is sent.
                            if (newYear > oldYear || newDay > oldDay) {
                                postEvent = true;
                            }
                        } else {
                            postEvent = true;
                        }
                        // The send, the log line and the commit all run while holding the list's
                        // monitor, so other code synchronized on queue.events waits until the new
                        // time is stored.
                        if (postEvent) {
                            // 发送统计，之后保存lastsendtime.
                            StatService.onEvent(BaseApplication.getInstance(), event, "");
                            long logtims = System.currentTimeMillis();
                            Logger.verbose("NetdiskStatsMTJ", "移动统计logtime [" + event + "]: " + logtims);
                            AnonymousConfigStorage.getInstance().putLong(event, logtims);
                            AnonymousConfigStorage.getInstance().commit();
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt is only logged; the enclosing while (true) then resumes, so the
                // thread keeps running.
                Logger.warn("NetdiskStatsMTJ", e.getMessage(), e);
            }
        }
    }
}
