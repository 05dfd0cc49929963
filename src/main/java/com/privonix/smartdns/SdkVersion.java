/*
 * Holds the SDK version string that request logs report in their "version" field.
 */
package com.privonix.smartdns;

public class SdkVersion {
    public static final String VERSION = "2.0.7";

    public SdkVersion() {
    }
}
