/*
 * Timer record identified only by linkId and id. Two entries with the same pair are equal whatever
 * their interval or lastActive values.
 */
package com.privonix.smartdns.net;

public class TimerEntry {
    public int linkId = 0;
    public int id = 0;
    public int interval = 0;
    public long lastActive = 0;

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TimerEntry entry = (TimerEntry) obj;
        return linkId == entry.linkId && id == entry.id;
    }

    public int hashCode() {
        // For linkId 1 and id 2 this gives 31 + 2 = 33.
        return 31 * linkId + id;
    }
}
