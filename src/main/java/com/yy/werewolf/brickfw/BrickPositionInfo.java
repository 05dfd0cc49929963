package com.yy.werewolf.brickfw;

/**
 * Where a brick sits in its BrickRecyclerView: its index in the data and the number of rows.
 */
public class BrickPositionInfo {
    public int index;
    public int count;
}
