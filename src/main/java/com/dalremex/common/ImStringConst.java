/*
 * String constants that name image width, image height and image info.
 */
package com.dalremex.common;

public class ImStringConst{
	public static final String IMAGE_WIDTH = "imageWidth";
	public static final String IMAGE_HEIGHT = "imageHeight";
	public static final String IMAGE_INFO = "imageInfo";
}
