/*
 * Holds a push payload in one public string field.
 */
package com.yy.werewolf.model.http.push;

public class PushData {
    public String data;

}
