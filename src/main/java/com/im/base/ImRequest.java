/*
 * Base request that reports module type 10001 and request type -1 unless a subclass overrides
 * them.
 */
package com.im.base;

public class ImRequest extends ImPacket {
    public int getModType() {
        return 10001;
    }
    
    public int getReqType() {
    	return -1; 
    }
	
	public byte[] marshall() {
		return super.marshall();
	}
   
}
