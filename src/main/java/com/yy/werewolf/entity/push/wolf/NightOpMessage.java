/*
 * Game-phase message that adds a list of OpItem entries to BaseWolfMessage; NightWitchMessage
 * builds on it.
 */
package com.yy.werewolf.entity.push.wolf;

import java.util.List;

public class NightOpMessage extends BaseWolfMessage {
    private List<OpItem> op;

    public List<OpItem> getOp() {
        return op;
    }

    public void setOp(List<OpItem> op) {
        this.op = op;
    }

    @Override
    public String toString() {
        return super.toString() + "NightOpMessage{" +
                "op=" + op +
                '}';
    }
}
