/*
 * Base packet with a 10-byte little-endian header: a 4-byte length at offset 0, a 4-byte sequence
 * at offset 4 and a 2-byte flags value at offset 8. Body fields follow the header and are written
 * with the inherited push methods.
 */
package com.im.base;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ImPacket extends Marshallable {
	private int seq = 0;
	private int length = 0;
	private short flags = (short) 200;

	/**
	 * Starting the position past the header lets subclasses push body fields straight away, while
	 * marshall fills in the header bytes afterwards.
	 */
	public ImPacket() {
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// skip the 10-byte header: length, seq, flags
		((Buffer) buffer).position(10);
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getSeq() {
		return this.seq;
	}

	public int getFlags() {
		return flags;
	}

	public int getLength() {
		return length;
	}

	public byte[] marshall() {
		// Body writes begin at offset 10, so the current position is the total length including
		// the header. For example, a body of a single int gives a length of 14.
		this.length = buffer.position();
		buffer.putInt(0, this.length);
		buffer.putInt(4, this.seq);
		buffer.putShort(8, this.flags);

		byte ret[] = new byte[this.length];
		return super.marshall();
	}

	public void marshall(ByteBuffer bb) {
		buffer = bb;
	}

	public void unmarshall(byte[] data) {
		// Input shorter than the header is ignored, and the previous length, seq and flags values
		// are kept.
		if (data.length >= 10) {
			super.unmarshall(data);
			this.length = popInt();
			this.seq = popInt();
			this.flags = popShort();
		}
	}

	public void unmarshall(ByteBuffer bb) {
		buffer = bb;
	}

	/**
	 * Pops the header fields in the same order marshall writes them. This is needed for buffers
	 * adopted through the ByteBuffer overloads, whose unmarshall does not read the header.
	 */
	public void readHeader() {
		this.length = popInt();
		this.seq = popInt();
		this.flags = popShort();
	}

	public void resetPosition() {
		((Buffer) buffer).position(10);
	}
}
