/*
 * Static helpers for treating Java ints as unsigned 32-bit values, setting single bits in 16-, 32-
 * and 64-bit values, and converting between longs, ints and big-endian byte arrays.
 */
package com.im.base;

import com.dalremex.utils.IMLog;

public class NumberUtils {
	private static String TAG="NumberUtils";
	
	public static long toUnsignedLong(int i) {
		return i & 0xFFFFFFFFL;// 0xffffffff 对应-1
	}

	public static int compareUnsigned(int i1, int i2) {
		// Both ints are widened to unsigned longs, so 0xFFFFFFFF (-1) compares above 1; for
		// example, compareUnsigned(-1, 1) returns 1.
		long unsignedLong1=NumberUtils.toUnsignedLong(i1);
		long unsignedLong2=NumberUtils.toUnsignedLong(i2);
		
		if(unsignedLong1 == unsignedLong2){
			return 0 ;
		}else if(unsignedLong1>unsignedLong2){
			return 1;
		}else if(unsignedLong2>unsignedLong1){
			return -1;
		}else{
			IMLog.warn("ImModule", "uint32Compare");
			return -2;
		}
	}

	public static byte toByte(int i) {
		return (byte)(i & 0xFFFF);
	}
	
	public static long getMaxUint32() {
		 return NumberUtils.toUnsignedLong(0xffffffff);
	}
	
	public static int toIntChecked(long i) {
		// Only values from 0 to 4294967295 pass this check; anything outside returns -1. Note that
		// an in-range 4294967295 also comes back as -1 after the cast.
		if (i > NumberUtils.getMaxUint32() || i < 0) {
			return -1;
		}
		
		return (int)(i & 0xFFFFFFFFL);
	}
	
	public static int lowInt32(long value) {
	     return (int)(value & 0xFFFFFFFFl);
	}
	
	public static int highInt32(long value) {
	     // Masking and then shifting right by 32 leaves the upper half, and the cast keeps its
	     // sign bit. For example, 0xFFFFFFFF00000000 gives -1.
	     return  (int) ((value & 0xFFFFFFFF00000000l) >> 32);
	}
	
	public static short setBit16(short i,int index) {
		// An index outside 0 to 15 only logs a warning, and the value is returned unchanged.
		if(index>=0 && index <=15){
			i = (short) (i | (1 << index));
		}else{
			IMLog.warn("ImModule", "invalid index = %d",index);
		}
		return i;
	}
	
	public static int setBit32(int i,int index) {
		if(index>=0 && index <=31){
			i |= (1 << index);
		}else{
			IMLog.warn("ImModule", "invalid index = %d",index);
		}
		return i;
	}
	
	public static long setBit64(long i,int index) {
		if(index>=0 && index <=63){
			i |= (1L << index);
		}else{
			IMLog.warn("ImModule", "invalid index = %d",index);
		}
		return i;
	}

	/**
	 * Writes the most significant byte first, so 1 becomes seven zero bytes followed by a 1.
	 */
	public static byte[] longToBytes(long data){
		 byte[] targets = new byte[8];
		 
		 targets[0] = (byte) (data >> 56);
		 targets[1] = (byte) (data >> 48);
		 targets[2] = (byte) (data >> 40);
		 targets[3] = (byte) (data >> 32);
		 targets[4] = (byte) (data >> 24);
		 targets[5] = (byte) (data >> 16);
		 targets[6] = (byte) (data >> 8);
		 targets[7] = (byte) (data >> 0);
	
		 return targets;
	}

	// big-endian, reads the first 4 bytes only
	public static int bytesToInt(byte[] targets) {
	    int value = 0;
	    for (int i = 0; i < 4; i++) {
	      value = (value << 8) | (targets[i] & 0xff);
	    }
	    return value;
	}
	public static long unsignedIntToLong(int i) {
	    // The unsigned shift right and then left clears the low bit without sign extension, and
	    // the bit is added back for odd inputs. For example, -1 gives 4294967294 + 1 = 4294967295.
	    long l = (long)(i >>> 1) << 1;
	    return (i % 2 == 0) ? l : l + 1;
	}
}
