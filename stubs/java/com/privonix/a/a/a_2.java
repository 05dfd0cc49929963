package com.privonix.a.a;

/**
 * Stand-in for the signalling SDK's configuration (outside SDK, not served): a log switch, the
 * app id, the terminal type, the app version and the log folder, under the SDK's own field names.
 */
public class a_2 {
    /** logs to logcat */
    public boolean a;
    /** app id */
    public int b;
    /** terminal type */
    public long c;
    /** app version */
    public byte[] d;
    /** log folder */
    public byte[] e;
}
