/*
 * Holds a share's title and content text as public fields set in the constructor.
 */
package com.yy.werewolf.entity.share;

public class ShareContent {
    public String title;
    public String content;

    public ShareContent(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
