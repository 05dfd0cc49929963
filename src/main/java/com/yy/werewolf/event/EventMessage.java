package com.yy.werewolf.event;

/**
 * An event is built only through of(), which takes a code and an optional payload that stays null
 * when none is given.
 */
public class EventMessage {
    public int code;
    public Object data;

    private EventMessage(){

    }

    private EventMessage(int code){
        this.code = code;
    }

    private EventMessage(int code,Object data){
        this.code = code;
        this.data = data;
    }

    public static EventMessage of(int code){
        return new EventMessage(code);
    }

    public static EventMessage of(int code,Object data){
        return new EventMessage(code,data);
    }
}
