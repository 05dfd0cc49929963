/*
 * A versioned list of match groups, searched by substring to find the item list for a given
 * pattern.
 */
package com.yy.android.independentlogin.entity;

import java.util.Iterator;
import java.util.List;

public class ServerConfig {

    /**
     * 版本号
     */
    private long version;

    /**
     * 匹配规则列表
     */
    private List<MatchGroup> groups;

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public List<MatchGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<MatchGroup> groups) {
        this.groups = groups;
    }

    /**
     * Returns the items of the first non-null group whose pattern contains the argument. Returns
     * null if no group matches or if groups is null. An argument of "" matches the first non-null
     * group. Neither the argument nor any checked pattern may be null, because String.contains
     * would throw.
     */
    public List<String> findItemsByPattern(String pattern) {

        if (groups != null) {
            Iterator<MatchGroup> iter = groups.iterator();
            while (iter.hasNext()) {
                MatchGroup group = iter.next();
                if (group != null) {
                    if (group.getPattern().contains(pattern))
                        return group.getItems();
                }
            }
        }
        return null;
    }

}
