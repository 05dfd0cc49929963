/*
 * Converts a data object into the shared BrickInfo shape that bricks bind.
 */
package com.yy.werewolf.brickfw;

/**
 * Brick需要将数据结构转换成统一的BrickInfo结构
 */
public interface BrickEntity {
    BrickInfo toBrickInfo();
}
