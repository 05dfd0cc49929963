/*
 * Links one layout to the uid it wants to show. Equality and hash use only videoLayout, so a set
 * keeps one item per layout whatever its uid. videoLayout must not change while the item sits in a
 * hash set, or lookups and removal miss it.
 */
package com.yy.werewolf.zalsaza.video;

class VideoSubscribeItem {
    public long uid;

    public long streamId;  // set while a stream is linked to videoLayout

    ZalsaZaVideoLayout videoLayout; // the obj this item created by.

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VideoSubscribeItem that = (VideoSubscribeItem) o;

        return videoLayout != null ? videoLayout.equals(that.videoLayout) : that.videoLayout == null;

    }

    @Override
    public int hashCode() {
        return videoLayout != null ? videoLayout.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "VideoSubscribeItem{" +
                "zalsaZaVideoLayout=" + (videoLayout == null ? 0 : videoLayout.hashCode()) +
                ", uid=" + uid +
                '}';
    }
}
