package com.im.base;

/**
 * Event packet with fixed modType 1 and reqType 10001.
 */
public class ImEvent extends ImPacket {
   static final int MSG_TYPE = 1;

   public int getModType() {
       return MSG_TYPE;
   }
   
   public int getReqType() { 
      return 10001;
   }

   /** The event code within the module; with getModType() it selects the handler message. */
   public int getEvtType() {
      return getReqType();
   }
   public void unmarshall(byte[] in) {
       super.unmarshall(in);
   }

}
