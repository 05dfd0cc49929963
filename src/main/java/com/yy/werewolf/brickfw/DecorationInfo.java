package com.yy.werewolf.brickfw;

/**
 * Divider bounds (top/bottom/left/right) and item offsets (out*, *Margin) that a brick may change
 * in updateDecoration.
 */
public class DecorationInfo {
    public BrickPositionInfo position;

    public int top;
    public int bottom;
    public int left;
    public int right;

    public int outLeft;
    public int outTop;
    public int outRight;
    public int outBottom;

    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;

    public void reset() {
        position = null;
        top = bottom = left = right = 0;
        outLeft = outTop = outRight = outBottom = 0;
        leftMargin = topMargin = rightMargin = bottomMargin = 0;
    }
}
