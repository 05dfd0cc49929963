package com.yy.werewolf.entity.social;

/**
 * Answer of /im/genImLoginToken: the ticket the IM login sends.
 */
public class LoginToken {
    private String ticket;

    public String getTicket() {
        return ticket;
    }
}
