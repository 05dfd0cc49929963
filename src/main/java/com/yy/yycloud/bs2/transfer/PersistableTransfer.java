package com.yy.yycloud.bs2.transfer;

/**
 * Whatever serialize returns should be accepted by deserialize to restore the same transfer.
 */
public interface PersistableTransfer {
    /** restore state from a serialized string */
    void deserialize(String str);

    /** serialize state to a string */
    String serialize();
}
