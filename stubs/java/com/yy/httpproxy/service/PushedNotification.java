/*
 * Stand-in for the outside push SDK com.yy.httpproxy (not served by any registry), written from its callers:
 * a notification pushed by the server.
 */
package com.yy.httpproxy.service;

public class PushedNotification {
    public String id;
    public String data;
    public String title;
    public String content;

    public PushedNotification(String id, String data, String title, String content) {
        this.id = id;
        this.data = data;
        this.title = title;
        this.content = content;
    }
}
