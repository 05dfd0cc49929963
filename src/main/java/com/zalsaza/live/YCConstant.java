package com.zalsaza.live;

/**
 * Constants of the media SDK's public calls.
 */
public class YCConstant {
    /**
     * How a picture is fitted into a view: stretched, fitted with borders, or cropped.
     */
    public enum ScaleMode {
        FillParent, AspectFit, ClipToBounds
    }

    /**
     * The corner a water mark is placed from.
     */
    public enum WaterMarkOrigin {
        LeftTop, RightTop, LeftBottom, RightBottom
    }
}
