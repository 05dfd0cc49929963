package com.yy.werewolf.brickfw;

/**
 * One row of a BrickRecyclerView: the registered brick type and the data its brick shows.
 */
public class BrickInfo {
    private String type;
    private Object extra;

    public BrickInfo(String type) {
        this.type = type;
    }

    public BrickInfo(String type, Object extra) {
        this.type = type;
        this.extra = extra;
    }

    public String getType() {
        return type;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
