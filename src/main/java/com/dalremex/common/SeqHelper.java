/*
 * Compares two sequence numbers that are each split into a pair of 32-bit unsigned parts.
 */
package com.dalremex.common;

import com.im.base.NumberUtils;
import com.dalremex.utils.IMLog;

public class SeqHelper {
    static private final String TAG = "SeqHelper";   
    /**
     * 两个64位SEQ比较
     * @param seqIdLeft 
     * @param seqIdExLeft
     * @param seqIdRight
     * @param seqIdExRight 
     * @return 无效 -2， 等于 0  大于 1  小于 -1 ,
     */
	static public int compare(long seqIdLeft, long seqIdExLeft, long seqIdRight, long seqIdExRight) {
		int ret = 0;

		// All four parts must lie in 0 to the uint32 maximum. If any one is negative or too large,
		// the result is -2 and nothing is compared.
		if (seqIdLeft >= 0            && seqIdLeft <= NumberUtils.getMaxUint32() 
			&& seqIdExLeft >= 0       && seqIdExLeft <= NumberUtils.getMaxUint32() 
			&& seqIdRight >= 0        && seqIdRight <= NumberUtils.getMaxUint32() 
			&& seqIdExRight >= 0      && seqIdExRight <= NumberUtils.getMaxUint32()) {
		    if (seqIdLeft != seqIdRight || seqIdExLeft != seqIdExRight) {
			    // The main part decides first, and the Ex part only breaks ties. For example,
			    // (5,9) against (6,0) gives -1, and (5,9) against (5,3) gives 1. When both pairs
			    // are equal, ret stays 0.
			    ret = (seqIdLeft > seqIdRight) ? 1 : (seqIdLeft < seqIdRight) ? -1 : (seqIdExLeft > seqIdExRight) ? 1 : -1;
		    }
		} else {
			ret = -2;
			// The warning is logged under the tag "ImModule", not TAG.
			IMLog.warn("ImModule", "SeqHelper.compare seqIdLeft=%d, seqIdExLeft=%d, seqIdRight=%d, seqIdExRight=%d", seqIdLeft, seqIdExLeft, seqIdRight, seqIdExRight);
		}

		return ret;
	}
}
