/*
 * Serializable holder for a single public int role, which toString prints; it has no accessors.
 */
package com.yy.werewolf.entity.push;

import java.io.Serializable;

public class ExtraNotShowData implements Serializable {
    public int role;

    @Override
    public String toString() {
        return "ExtraNotShowData{" +
                "role=" + role +
                '}';
    }
}
