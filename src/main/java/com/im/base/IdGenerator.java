/*
 * Builds 64-bit ids by packing several values into one long: a seconds timestamp in the high 32
 * bits, the machine id shifted to bit 28, a milliseconds value at bit 10, and a sequence in the
 * low 10 bits. A separate int counter starts at the construction time in seconds.
 */
package com.im.base;

public class IdGenerator {
	private int counter;
    private long machineId;
    private long sequence;

    private long timeSeconds = System.currentTimeMillis() / 1000;
    private long timeMillis = System.currentTimeMillis() % 1000;
    
    public static final int KIND_ZERO=0;
    public static final int KIND_ONE=1;
    public static final int KIND_TWO=2;
    public static final int KIND_THREE=3;
    public static final int KIND_FOUR=4;
    public static final int KIND_FIFTEEN=15;

    private static final int SMALL_BUFFER_SIZE = 1024;
    private static final int LARGE_BUFFER_SIZE = 256 * 1024;
    
    public IdGenerator(long machineId) {
        this.counter = (int)(System.currentTimeMillis() / 1000);
        this.machineId = machineId;
        this.sequence = 0;
    }

    public long nextId() {
        // Once sequence values 0 to 1022 have been issued, the seconds field moves to the current
        // second or one past its previous value, whichever is larger. This keeps the timestamp
        // from going backwards, and the sequence restarts at 0.
        if (sequence >= 1023) {
        	timeSeconds = Math.max(System.currentTimeMillis() / 1000, timeSeconds + 1);
            sequence = 0;
        }

        long id = (timeSeconds << 32) & 0xFFFFFFFF00000000L;
        id |= (machineId << 28) & 0xFFFFFFFFF0000000L;
        id |= (timeMillis << 10) & 0x000000000FFFFC00L;
        id |= sequence & 0x00000000000003FFL;

        sequence += 1;

        return id;
    }

    /**
     * The counter is incremented before it is returned, so the first call yields the
     * construction-time seconds plus one.
     */
    public int nextCounter() {
    	counter++;
    	return counter;
    }
    
    private long hashBytes(byte[] args, int ignoredStartIndex, long goalIndex) {
        if (args == null || args[0] == 0) {
            return 0;
        }

        int length = args.length;
        long hashKey = 5381;
        for (int i = 0; i < length;) {
            hashKey = 33 * hashKey ^ args[i];
            if (++i == 0) {
                break;
            }
        }

        return hashKey % goalIndex;
    }
}
