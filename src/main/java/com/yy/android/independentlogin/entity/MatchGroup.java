/*
 * Pairs a pattern string with a list of item strings. ServerConfig.findItemsByPattern returns the
 * list of the first group whose pattern contains the query.
 */
package com.yy.android.independentlogin.entity;

import java.util.List;

public class MatchGroup {

    private String pattern;

    private List<String> items;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

}
