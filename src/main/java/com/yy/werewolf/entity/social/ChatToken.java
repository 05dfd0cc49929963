package com.yy.werewolf.entity.social;

/**
 * Answer of /im/genImMsgToken: a token for messages to one user.
 */
public class ChatToken {
    public String token;
}
