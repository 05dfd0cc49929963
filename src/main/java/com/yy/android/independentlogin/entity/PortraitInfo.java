/*
 * Result bean that adds a single portrait string to BaseResult's fields.
 */
package com.yy.android.independentlogin.entity;

public class PortraitInfo extends BaseResult {

    /**
     * Stored and returned as given, with no check for null or empty.
     */
    private String portrait;

    public PortraitInfo(){}

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
