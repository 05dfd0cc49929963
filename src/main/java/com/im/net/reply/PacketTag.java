/*
 * Empty marker interface with no methods; none of the packet classes here implement it.
 */
package com.im.net.reply;

public interface PacketTag {
}
