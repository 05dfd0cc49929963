/*
 * Defers one PushHandler.handleMessage call: create captures the handler, a key and a value, and
 * run later passes that same key and value to handleMessage on whatever thread executes it.
 */
package com.yy.werewolf.push;


final /* synthetic */
class DelayedStringCall implements Runnable {
    private final String key;
    private final PushHandler owner;
    private final String value;

    private DelayedStringCall(PushHandler owner, String key, String value) {
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    public static Runnable create(PushHandler owner, String key, String value) {
        return new DelayedStringCall(owner, key, value);
    }

    @Override
    public void run() {
        this.owner.handleMessage(this.key, this.value);
    }
}
