/*
 * Keeps per-link timers in a TreeMap ordered by a packed long key, so each link's timers sit next
 * to each other. addTimer ignores a repeated linkId/id pair. removeTimersFor deletes one link's
 * key range. checkTimers is polled and fires every entry that is due through manager.onTimer.
 */
package com.privonix.smartdns.net;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class TimerManager {
    private LibraryLoader manager = null;
    private TreeMap<Long, TimerEntry> timers = new TreeMap<Long, TimerEntry>();

    public TimerManager(LibraryLoader manager) {
        this.manager = manager;
    }

    // Packs link id (high 32 bits) and timer id (low 32 bits) into one sortable key.
    private Long timerKey(int linkId, int id) {
        // For example, linkId 3 and id 7 give 3 × 2^32 + 7 = 12884901895.
        return ((long) linkId << 32) | id;
    }

    public void addTimer(int linkId, int id, int interval) {
        final Long key = timerKey(linkId, id);
        TimerEntry timer = timers.get(key);
        // The existing entry is kept unchanged, so a new interval for the same pair has no effect
        // until that timer is removed.
        if (timer != null) {
            Log2.info("NetTimerMgr.addTimer, timer exist for linkid/id=" + linkId + "," + id);
            return;
        }
        timer = new TimerEntry();
        timer.linkId = linkId;
        timer.id = id;
        timer.interval = interval;
        timer.lastActive = System.currentTimeMillis();

        timers.put(key, timer);
    }

    public void removeTimersFor(int linkId) {
        final Long from = timerKey(linkId == 0 ? 0 : linkId, 0);
        // The upper bound is the first key of the next link, so linkId 3 covers keys from
        // 12884901888 up to, but not including, 17179869184.
        final Long til = timerKey(linkId + 1, 0);
        Iterator<Long> iter = timers.keySet().iterator();
        while (iter.hasNext()) {
            Long key = iter.next();
            if (key >= from && key < til) {
                iter.remove();
            } else if (key >= til) {
                // Keys come in ascending order, so once past the bound no later key can belong to
                // this link.
                break;
            }
        }
    }

    public void removeTimer(int linkId, int id) {
        timers.remove(timerKey(linkId, id));
    }

    public void checkTimers() {
        final long now = System.currentTimeMillis();
        for (Map.Entry<Long, TimerEntry> entry : timers.entrySet()) {
            final TimerEntry timer = entry.getValue();
            // Due once interval has passed since lastActive. For example, lastActive 1000 and
            // interval 500 fire at any now of 1500 or later. The next firing is measured from that
            // now, not from 1500.
            if (timer.lastActive + timer.interval <= now) {
                manager.onTimer(timer.linkId, timer.id);
                timer.lastActive = now;
            }
        }
    }
}
