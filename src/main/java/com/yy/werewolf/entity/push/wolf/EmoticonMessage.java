/*
 * Game-phase message that adds only a sourceUid to BaseWolfMessage; toString appends it after the
 * inherited fields.
 */
package com.yy.werewolf.entity.push.wolf;

public class EmoticonMessage extends BaseWolfMessage {
    private long sourceUid;

    public long getSourceUid() {
        return sourceUid;
    }

    public void setSourceUid(long sourceUid) {
        this.sourceUid = sourceUid;
    }

    @Override
    public String toString() {
        return super.toString() + "EmoticonMessage{" +
                "sourceUid=" + sourceUid +
                '}';
    }
}
